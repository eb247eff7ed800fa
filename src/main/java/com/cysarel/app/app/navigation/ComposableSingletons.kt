/*
 * Holds one composable lambda, a RowScope button body showing the dismiss text, reused wherever it
 * is referenced.
 */
package com.cysarel.app.app.navigation

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object ComposableSingletons {
    internal val dismissModalButtonContent: @Composable (RowScope.() -> Unit) = {
        Text("Dismiss runtime modal")
    }
}
