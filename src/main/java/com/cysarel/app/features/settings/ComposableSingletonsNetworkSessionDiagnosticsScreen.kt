/*
 * Holds fixed row-scoped text labels: one "Back" and four "Check", each stored as its own lambda
 * so that callers reuse a value created once.
 */
package com.cysarel.app.features.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object `ComposableSingletons$NetworkSessionDiagnosticsScreen` {
    internal val `lambda$_2074652704`: @Composable RowScope.() -> Unit =
        { Text("Back") }

    /**
     * These four values draw the same text but stay distinct objects.
     */
    internal val `lambda$2024549589`: @Composable RowScope.() -> Unit =
        { Text("Check") }

    internal val `lambda$_260224926`: @Composable RowScope.() -> Unit =
        { Text("Check") }

    internal val `lambda$_1841267140`: @Composable RowScope.() -> Unit =
        { Text("Check") }

    internal val `lambda$_951946226`: @Composable RowScope.() -> Unit =
        { Text("Check") }
}
