/*
 * Models the outcome of an authenticated cloud sync as a closed set of cases. userMessage turns
 * each case into user-facing text. PartiallyFailed lists the affected capabilities and may add
 * extra detail strings.
 */
package com.cysarel.app.app.runtime

import com.cysarel.app.app.lifecycle.AuthenticatedRemoteSyncCapability

sealed interface AuthenticatedRemoteSyncResult {
    data object Unavailable : AuthenticatedRemoteSyncResult
    data class Unauthenticated(val reason: String) : AuthenticatedRemoteSyncResult
    data object Succeeded : AuthenticatedRemoteSyncResult
    data class PartiallyFailed(
        val capabilities: List<AuthenticatedRemoteSyncCapability>,
        val details: List<String> = emptyList(),
    ) : AuthenticatedRemoteSyncResult
    data class Failed(val message: String) : AuthenticatedRemoteSyncResult

    val userMessage: String
        get() = when (this) {
            AuthenticatedRemoteSyncResult.Unavailable -> "Cloud sync is unavailable for this session."
            is AuthenticatedRemoteSyncResult.Unauthenticated -> reason
            AuthenticatedRemoteSyncResult.Succeeded -> "Cloud data refreshed."
            is AuthenticatedRemoteSyncResult.PartiallyFailed -> buildString {
                append("Cloud sync partially failed for: ")
                // Capabilities are joined with joinToString's default ", " separator.
                append(capabilities.joinToString())
                append('.')
                // Blank details are dropped and the rest are joined with single spaces; if none
                // remain, the text ends at the period. For example, details ["", "retry later"]
                // end the message with ". retry later".
                details.filter(String::isNotBlank)
                    .takeIf(List<String>::isNotEmpty)
                    ?.let { detailList ->
                        append(' ')
                        append(detailList.joinToString(" "))
                    }
            }
            is AuthenticatedRemoteSyncResult.Failed -> "Cloud sync could not complete. $message"
        }
}
