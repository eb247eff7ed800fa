/*
 * Holds a pair validation outcome, allowed or denied; label gives fixed text when allowed, else
 * the denial's own message.
 */
package com.cysarel.app.domain.workspace

sealed interface WorkspacePairValidationResult {
    val label: String
        get() = when (this) {
            Allowed -> "Pair validation allowed"
            is Denied -> message
        }

    data object Allowed : WorkspacePairValidationResult
    data class Denied(val message: String) : WorkspacePairValidationResult
}
