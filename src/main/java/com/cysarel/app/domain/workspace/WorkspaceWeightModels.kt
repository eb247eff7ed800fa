package com.cysarel.app.domain.workspace

/**
 * Parses gram weight from user/scale text. Fixture-local only; no I/O.
 *
 * @param raw Raw text; trimmed before parsing.
 * @return [WorkspaceWeightInputResult] describing success or failure mode.
 */
fun parseWorkspaceWeightInput(raw: String): WorkspaceWeightInputResult {
    val trimmed = raw.trim()
    if (trimmed.isEmpty()) return WorkspaceWeightInputResult.Empty
    val value = trimmed.toDoubleOrNull() ?: return WorkspaceWeightInputResult.InvalidNumber
    if (!value.isFinite()) return WorkspaceWeightInputResult.NonFinite
    // Zero is accepted, and so is -0.0, because -0.0 < 0.0 is false.
    if (value < 0.0) return WorkspaceWeightInputResult.Negative
    return WorkspaceWeightInputResult.Valid(value)
}

/** Message to show for a failed parse; null when the input is valid. */
fun WorkspaceWeightInputResult.userMessage(): String? = when (this) {
    is WorkspaceWeightInputResult.Valid -> null
    WorkspaceWeightInputResult.Empty -> "Enter a weight in grams."
    WorkspaceWeightInputResult.InvalidNumber -> "Weight must be a number in grams."
    WorkspaceWeightInputResult.Negative -> "Weight cannot be negative."
    WorkspaceWeightInputResult.NonFinite -> "Weight must be finite."
}
