/*
 * Models the outcome of an account deletion request as a closed set of cases. userMessage maps
 * each case to a user-facing sentence, splitting Submitted by isCompleted.
 */
package com.cysarel.app.app.runtime

sealed interface AccountDeletionRequestResult {
    data object Unavailable : AccountDeletionRequestResult
    data object Unauthenticated : AccountDeletionRequestResult
    data class Submitted(val requestId: String, val isCompleted: Boolean) : AccountDeletionRequestResult
    data class Failed(val message: String) : AccountDeletionRequestResult

    /**
     * Computed on each access; Failed("timeout") yields "Account deletion request could not
     * complete. timeout".
     */
    val userMessage: String
        get() = when (this) {
            AccountDeletionRequestResult.Unavailable ->
                "Account deletion is unavailable in this Android build."
            AccountDeletionRequestResult.Unauthenticated ->
                "Sign in before requesting account deletion."
            is AccountDeletionRequestResult.Submitted ->
                if (isCompleted) "Account deletion completed." else "Account deletion request submitted."
            is AccountDeletionRequestResult.Failed ->
                "Account deletion request could not complete. $message"
        }
}
