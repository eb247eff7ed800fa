package com.cysarel.app.features.achievements

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * The RowScope receiver limits this label to row content like button slots.
 */
@Composable private fun RowScope.okText() = Text("OK")
