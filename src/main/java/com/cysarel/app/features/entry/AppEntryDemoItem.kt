/*
 * Pairs a demo destination with the vector icon shown for it.
 */
package com.cysarel.app.features.entry

import androidx.compose.ui.graphics.vector.ImageVector

internal data class AppEntryDemoItem(
        val destination: AppEntryDemoDestination,
        val icon: ImageVector,
)
