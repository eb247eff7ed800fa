/*
 * Holds the result of parsing weight text: a valid gram value or one of four failure kinds.
 */
package com.cysarel.app.domain.workspace

sealed interface WorkspaceWeightInputResult {
    data class Valid(val weightGrams: Double) : WorkspaceWeightInputResult
    data object Empty : WorkspaceWeightInputResult
    data object InvalidNumber : WorkspaceWeightInputResult
    data object Negative : WorkspaceWeightInputResult
    data object NonFinite : WorkspaceWeightInputResult
}
