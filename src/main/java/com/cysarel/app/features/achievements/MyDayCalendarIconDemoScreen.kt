package com.cysarel.app.features.achievements

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Callable only within RowScope content, such as a button's label slot.
 */
@Composable private fun RowScope.resetProductionValuesText() = Text("Reset to production values")
