package com.cysarel.app.features.achievements

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable private fun RowScope.animateRandomPercentText() = Text("Animate random percent")
/**
 * These labels use fullwidth plus and the Unicode minus sign, not ASCII plus and hyphen.
 */
@Composable private fun RowScope.insertBeforeFirstSegmentText() = Text("＋ Insert before first segment")
@Composable private fun RowScope.plusText() = Text("＋")
@Composable private fun RowScope.minusText() = Text("−")
