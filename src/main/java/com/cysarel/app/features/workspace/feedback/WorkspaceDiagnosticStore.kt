package com.cysarel.app.features.workspace.feedback

fun appendWorkspaceDiagnostic(
    entries: List<WorkspaceDiagnosticEntry>,
    diagnostic: WorkspaceDiagnostic,
    maxEntries: Int = 40,
): List<WorkspaceDiagnosticEntry> {
    require(maxEntries > 0) { "maxEntries must be positive." }
    // Continues after the highest sequence seen so far, starting at 1 for an empty list.
    val nextSequence = (entries.maxOfOrNull { it.sequence } ?: 0L) + 1L
    // Returns a new list keeping only the newest maxEntries, so a 41st entry drops the first.
    return (entries + WorkspaceDiagnosticEntry(nextSequence, diagnostic)).takeLast(maxEntries)
}
