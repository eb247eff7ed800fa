/*
 * Holds composable lambdas as top-level values, so each one is built once and the same instance is
 * reused.
 */
package com.cysarel.app.features.workspace.camera

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Emits no UI.
 */
internal val emptyBoxContent: @Composable BoxScope.() -> Unit = {}

internal val retryCameraLabel: @Composable RowScope.() -> Unit = {
    Text("Retry camera")
}
