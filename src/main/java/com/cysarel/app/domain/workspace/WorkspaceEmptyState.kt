/*
 * Bundles a title, a label and a list of placeholder strings.
 */
package com.cysarel.app.domain.workspace

data class WorkspaceEmptyState(
    val title: String,
    val label: String,
    val placeholders: List<String>,
)
