/*
 * Outcome of a fire-and-forget write: either written to the transport or rejected with an error.
 */
package com.cysarel.hcscaleble.api

sealed interface CommandWriteResult {
    data object Written : CommandWriteResult

    data class Rejected(
        val error: ScaleClientError
    ) : CommandWriteResult
}
