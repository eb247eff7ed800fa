/*
 * Decodes integers, IEEE floats and byte runs from a byte array in sequence through one shared
 * offset, so calls must follow the record's field layout. A failed read leaves the offset where it
 * was.
 */
package com.cysarel.hcscaleble.protocol

// Sequential little-endian reader; each read returns null when too few bytes remain.
class LittleEndianReader(private val bytes: ByteArray) {
    private var offset = 0

    fun readUInt8(): Int? {
        if (!hasRemaining(1)) return null
        // Masking with 0xFF drops sign extension, so byte -1 reads as 255.
        val value = bytes[offset].toInt() and 0xFF
        offset += 1
        return value
    }

    fun readUInt16(): Int? {
        if (!hasRemaining(2)) return null
        // Low byte first: bytes 0x34, 0x12 give 0x1234.
        val value = (bytes[offset].toInt() and 0xFF) or
            ((bytes[offset + 1].toInt() and 0xFF) shl 8)
        offset += 2
        return value
    }

    fun readInt32(): Int? {
        if (!hasRemaining(4)) return null
        // The top byte can set the sign bit, so FF FF FF FF reads as -1.
        val value = (bytes[offset].toInt() and 0xFF) or
            ((bytes[offset + 1].toInt() and 0xFF) shl 8) or
            ((bytes[offset + 2].toInt() and 0xFF) shl 16) or
            ((bytes[offset + 3].toInt() and 0xFF) shl 24)
        offset += 4
        return value
    }

    fun readUInt32(): Long? {
        if (!hasRemaining(4)) return null
        // Built in Long, so the same four bytes give 4294967295 instead.
        val value = (bytes[offset].toLong() and 0xFF) or
            ((bytes[offset + 1].toLong() and 0xFF) shl 8) or
            ((bytes[offset + 2].toLong() and 0xFF) shl 16) or
            ((bytes[offset + 3].toLong() and 0xFF) shl 24)
        offset += 4
        return value
    }

    fun readDouble(): Double? {
        if (!hasRemaining(8)) return null
        var bits = 0L
        for (i in 0 until 8) {
            // Byte i fills bits 8*i to 8*i+7; the 64 bits are then reinterpreted as a Double.
            bits = bits or ((bytes[offset + i].toLong() and 0xFF) shl (8 * i))
        }
        offset += 8
        return Double.fromBits(bits)
    }

    fun readFloat(): Float? {
        if (!hasRemaining(4)) return null
        var bits = 0
        for (i in 0 until 4) {
            bits = bits or ((bytes[offset + i].toInt() and 0xFF) shl (8 * i))
        }
        offset += 4
        return Float.fromBits(bits)
    }

    fun readBytes(count: Int): ByteArray? {
        if (!hasRemaining(count)) return null
        // readBytes(0) returns an empty array without moving the offset.
        val value = bytes.copyOfRange(offset, offset + count)
        offset += count
        return value
    }

    private fun hasRemaining(requiredBytes: Int) = offset + requiredBytes <= bytes.size
}
