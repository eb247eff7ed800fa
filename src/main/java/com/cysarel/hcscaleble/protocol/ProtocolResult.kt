/*
 * Holds either a value or a ProtocolError; Failure, typed Nothing, fits any ProtocolResult<T>.
 */
package com.cysarel.hcscaleble.protocol

sealed interface ProtocolResult<out T> {
    data class Success<T>(
        val value: T,
    ) : ProtocolResult<T>

    data class Failure(
        val error: ProtocolError,
    ) : ProtocolResult<Nothing>
}
