/*
 * Carries a canonical calorie image as an AVIF byte payload with its key and path. The default
 * file name is built from the key, and the init block rejects any value that breaks its rules.
 */
package com.cysarel.app.data.files

data class WorkspaceCalorieCanonicalImage(
    val key: String,
    val filePath: String,
    val payload: ByteArray,
    val captureLocation: String? = null,
    val mimeType: String = AppPrivateImageFormat.Avif.mimeType,
    val fileName: String = "$key.${AppPrivateImageFormat.Avif.extension}",
) {
    init {
        // Only lowercase letters, digits, underscore and hyphen are allowed, with at least one
        // character, so "food_1" passes and "Food 1" throws IllegalArgumentException.
        require(key.matches(Regex("[a-z0-9_-]+"))) { "Canonical image key must be safe." }
        require(filePath.isNotBlank()) { "Canonical image path must not be blank." }
        // Together with the size check below, the payload must be 1 to 3,145,728 bytes long.
        require(payload.isNotEmpty()) { "Canonical image payload must not be empty." }
        // 3 MiB upload limit
        require(payload.size <= 3145728) {
            "Canonical image payload exceeds the upload limit."
        }
        // The mimeType can be passed in, but only the AVIF type passes; fileName is not checked.
        require(mimeType == AppPrivateImageFormat.Avif.mimeType) {
            "Canonical Food image must be AVIF."
        }
    }
}
