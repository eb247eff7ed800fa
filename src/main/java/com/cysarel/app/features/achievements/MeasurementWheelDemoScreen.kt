package com.cysarel.app.features.achievements

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * RowScope receivers mean these labels can only be called inside row content.
 */
@Composable private fun RowScope.doneText() = Text("Done")
@Composable private fun RowScope.openSheetText() = Text("Open sheet")
@Composable private fun RowScope.openDialogText() = Text("Open dialog")
