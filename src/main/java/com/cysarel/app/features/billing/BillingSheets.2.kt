package com.cysarel.app.features.billing

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * The RowScope receiver limits this to Row-based slots such as button content.
 */
internal val doneButtonText: @Composable RowScope.() -> Unit = {
    Text("Done")
}
