package com.cysarel.app.features.workspace

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

object WorkspaceBottomControlDimensions {
    /**
     * Divisor for the barcode size: a 60.dp photo control gives 60 / 1.2 = 50.dp.
     */
    const val barcodeBaseSizeRatio = 1.2f
    const val barcodeTargetScale = 1.3f

    val horizontalPadding: Dp = 16.dp
    val verticalPadding: Dp = 12.dp
    val gridBottomPadding: Dp = 116.dp
    val primaryCornerRadius: Dp = 14.dp
    val compactSize: Dp = 50.dp

    // Size of the barcode control derived from the photo control size.
    fun barcodeBaseSize(photoSize: Dp): Dp = photoSize / barcodeBaseSizeRatio + 0.dp
}
