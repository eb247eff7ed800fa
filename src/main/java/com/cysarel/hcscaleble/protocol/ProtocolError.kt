/*
 * A closed set of error cases, each carrying the counts, bytes or text that describe it; being
 * sealed, a when over it can cover every case without an else branch.
 */
package com.cysarel.hcscaleble.protocol

sealed interface ProtocolError {
    data object EmptyFrame : ProtocolError

    data class FrameTooShort(
        val actualBytes: Int,
    ) : ProtocolError

    data class InvalidTopicEncoding(
        val bytes: ByteArray,
    ) : ProtocolError {
        /**
         * Compares array contents because default data-class equality compares ByteArray
         * references only; hashCode matches it.
         */
        override fun equals(other: Any?): Boolean =
            other is InvalidTopicEncoding && bytes.contentEquals(other.bytes)

        override fun hashCode(): Int = bytes.contentHashCode()
    }

    data class InvalidTopicLength(
        val declaredBytes: Int,
        val availableBytes: Int,
    ) : ProtocolError

    data class InvalidPayloadLength(
        val topic: String,
        val minimumBytes: Int,
        val actualBytes: Int,
    ) : ProtocolError

    data class InvalidBatteryLevel(
        val value: Int,
    ) : ProtocolError

    data class InvalidCommand(
        val detail: String,
    ) : ProtocolError

}
