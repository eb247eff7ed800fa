/*
 * Presets of release notes for an update dialog, running from none to a single line to a long
 * numbered list, each with a label.
 */
package com.cysarel.app.features.achievements

internal enum class UpdateDialogNotesPreset(
    val label: String,
    val notes: String?,
) {
    None(label = "No release notes", notes = null),
    Short(label = "Short release notes", notes = "Faster startup and clearer update messages."),
    Long(
        label = "Long release notes",
        notes = (1..30).joinToString(separator = "\n\n") { index ->
            "$index. Improved meal browsing, clearer nutrition summaries, and more responsive app navigation."
        },
    ),
}
