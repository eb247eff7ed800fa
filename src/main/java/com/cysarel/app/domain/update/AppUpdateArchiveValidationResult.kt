/*
 * Outcome of archive validation; Invalid carries a human-readable reason.
 */
package com.cysarel.app.domain.update

sealed interface AppUpdateArchiveValidationResult {
    data object Valid : AppUpdateArchiveValidationResult

    data class Invalid(val reason: String) : AppUpdateArchiveValidationResult
}
