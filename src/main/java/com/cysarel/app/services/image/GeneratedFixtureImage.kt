/*
 * Holds one in-memory image fixture, made of raw bytes with an id and a pixel size, and rejects
 * bad input when it is built.
 */
package com.cysarel.app.services.image

data class GeneratedFixtureImage(
    val id: String,
    val bytes: ByteArray,
    val width: Int,
    val height: Int,
) {
    /**
     * This is read from the array on every access, so it always matches the current length of
     * bytes.
     */
    val byteCount: Int
        get() = bytes.size

    /**
     * Any failed check throws IllegalArgumentException with its message, so a blank id, empty
     * bytes or a non-positive side never produce an instance.
     */
    init {
        require(id.isNotBlank()) { "Generated fixture id must not be blank." }
        require(bytes.isNotEmpty()) { "Generated fixture bytes must not be empty." }
        require(width > 0) { "Generated fixture width must be positive." }
        require(height > 0) { "Generated fixture height must be positive." }
    }

    // Compares byte contents rather than array identity.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as GeneratedFixtureImage
        return id == other.id &&
            bytes.contentEquals(other.bytes) &&
            width == other.width &&
            height == other.height
    }

    /**
     * This mirrors equals by hashing array contents, so fixtures with equal bytes get equal hashes
     * and still behave correctly as map keys.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + bytes.contentHashCode()
        result = 31 * result + width
        result = 31 * result + height
        return result
    }
}
