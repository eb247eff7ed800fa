/*
 * Holds the scale's connection flag and derives the matching spoken description.
 */
package com.cysarel.app.features.workspace

internal data class WorkspaceToolbarScaleIndicator(
    val isConnected: Boolean,
) {
    val contentDescription: String
        get() = if (isConnected) "Scale connected" else "Scale unavailable"
}
