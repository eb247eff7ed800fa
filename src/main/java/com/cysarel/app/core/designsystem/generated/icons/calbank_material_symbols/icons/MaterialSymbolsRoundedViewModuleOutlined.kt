/*
 * Supplies a 24 by 24 dp icon that is built once and then cached in a private top-level variable.
 * The getter returns the cached ImageVector when one exists, and otherwise builds it and stores
 * it. One black path draws a rounded frame with six rectangular cells cut out of it, in two rows
 * of three.
 */
package com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.icons

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp

import com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.Icons

public val Icons.MaterialSymbolsRoundedViewModuleOutlined: ImageVector
    get() {
        if (_materialSymbolsRoundedViewModuleOutlined != null) {
            return _materialSymbolsRoundedViewModuleOutlined!!
        }
        // The viewport matches the default size, so one path unit equals 1 dp at 24 dp and both
        // scale together.
        _materialSymbolsRoundedViewModuleOutlined = ImageVector.Builder(
            name = "MaterialSymbolsRoundedViewModuleOutlined",
            defaultWidth = 24.dp,
            defaultHeight = 24.dp,
            viewportWidth = 24f,
            viewportHeight = 24f,
        ).apply {
            // There is no stroke, so the stroke width, cap, join and miter values have no visible
            // effect. NonZero fill leaves a region empty only when its winding cancels the frame's
            // winding.
            path(
                fill = SolidColor(Color(0xFF000000)),
                stroke = null,
                strokeLineWidth = 0f,
                strokeLineCap = StrokeCap.Butt,
                strokeLineJoin = StrokeJoin.Miter,
                strokeLineMiter = 4f,
                pathFillType = PathFillType.NonZero,
            ) {
                // This is the top-right cell, x 15.68 to 19 and y 7 to 11. It is traced right, up,
                // left and then down, which is the opposite turn to the outer frame, so NonZero
                // leaves it unfilled as a hole.
                moveTo(15.68f, 11f)
                lineTo(19f, 11f)
                lineTo(19f, 7f)
                lineTo(15.68f, 7f)
                verticalLineToRelative(4f)
                close()
                // horizontalLineToRelative(3.32) goes from x 10.33 to 13.65, and
                // verticalLineToRelative(4) goes from y 7 back to 11 to close at the start.
                moveTo(10.33f, 11f)
                horizontalLineToRelative(3.32f)
                lineTo(13.65f, 7f)
                lineTo(10.33f, 7f)
                verticalLineToRelative(4f)
                close()
                moveTo(5f, 11f)
                lineTo(8.33f, 11f)
                lineTo(8.33f, 7f)
                lineTo(5f, 7f)
                verticalLineToRelative(4f)
                close()
                moveTo(5f, 17f)
                lineTo(8.33f, 17f)
                lineTo(8.33f, 13f)
                lineTo(5f, 13f)
                verticalLineToRelative(4f)
                close()
                moveTo(10.33f, 17f)
                horizontalLineToRelative(3.32f)
                lineTo(13.65f, 13f)
                lineTo(10.33f, 13f)
                verticalLineToRelative(4f)
                close()
                moveTo(15.68f, 17f)
                lineTo(19f, 17f)
                lineTo(19f, 13f)
                lineTo(15.68f, 13f)
                verticalLineToRelative(4f)
                close()
                // The outer frame covers x 3 to 21 and y 5 to 19, with a quadratic corner of
                // radius 2 at each corner.
                moveTo(3f, 17f)
                lineTo(3f, 7f)
                quadTo(3f, 6.18f, 3.59f, 5.59f)
                // The control point (3, 6.18) is mirrored about (3.59, 5.59), which gives (4.18,
                // 5.0), so the corner meets the top edge flat at (5, 5).
                reflectiveQuadTo(5f, 5f)
                lineTo(19f, 5f)
                quadToRelative(0.83f, 0f, 1.41f, 0.59f)
                quadTo(21f, 6.18f, 21f, 7f)
                lineTo(21f, 17f)
                quadToRelative(0f, 0.82f, -0.59f, 1.41f)
                reflectiveQuadTo(19f, 19f)
                lineTo(5f, 19f)
                quadToRelative(-0.83f, 0f, -1.41f, -0.59f)
                reflectiveQuadTo(3f, 17f)
                close()
            }
        }.build()
        return _materialSymbolsRoundedViewModuleOutlined!!
    }

/**
 * This backing cache stays null until the getter is first read.
 */
private var _materialSymbolsRoundedViewModuleOutlined: ImageVector? = null
