/*
 * Builds a 24 by 24 dp image as one filled, closed black path and returns it from an extension
 * property on Icons. The getter checks the private nullable field at the end of the file. On the
 * first read it runs the ImageVector builder and stores the result there, and later reads return
 * that stored object. The outline is written with a mix of absolute and relative commands, and
 * each relative offset is measured from the point where the previous command ended.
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

val Icons.MaterialSymbolsRoundedRefresh: ImageVector
    get() {
        // The !! is needed because Kotlin will not smart-cast a mutable top-level property after a
        // null check.
        if (_materialSymbolsRoundedRefresh != null) {
            return _materialSymbolsRoundedRefresh!!
        }
        // The 24-unit viewport is mapped to 24 dp, so at the default size one path unit is one dp.
        _materialSymbolsRoundedRefresh = ImageVector.Builder(
            name = "MaterialSymbolsRoundedRefresh",
            defaultWidth = 24.0.dp,
            defaultHeight = 24.0.dp,
            viewportWidth = 24.0f,
            viewportHeight = 24.0f
        ).apply {
            path(
                fill = SolidColor(Color(0xFF000000)),
                stroke = null,
                strokeLineWidth = 0.0f,
                strokeLineCap = StrokeCap.Butt,
                strokeLineJoin = StrokeJoin.Miter,
                strokeLineMiter = 4.0f,
                pathFillType = PathFillType.NonZero
            ) {
                moveTo(12.0f, 20.0f)
                // From (12, 20) the offsets give control (8.65, 20) and end (6.32, 17.68). The
                // reflective segment on the next line mirrors that control to (3.99, 15.36).
                quadToRelative(-3.35f, 0.0f, -5.68f, -2.32f)
                reflectiveQuadTo(4.0f, 12.0f)
                reflectiveQuadTo(6.33f, 6.32f)
                reflectiveQuadTo(12.0f, 4.0f)
                quadToRelative(1.73f, 0.0f, 3.3f, 0.71f)
                quadTo(16.88f, 5.43f, 18.0f, 6.75f)
                verticalLineTo(5.0f)
                quadToRelative(0.0f, -0.43f, 0.29f, -0.71f)
                reflectiveQuadTo(19.0f, 4.0f)
                reflectiveQuadToRelative(0.71f, 0.29f)
                reflectiveQuadTo(20.0f, 5.0f)
                // From (20, 5) this goes 5 units down to (20, 10), because y grows downward in the
                // viewport.
                verticalLineToRelative(5.0f)
                quadToRelative(0.0f, 0.42f, -0.29f, 0.71f)
                reflectiveQuadTo(19.0f, 11.0f)
                horizontalLineTo(14.0f)
                quadToRelative(-0.42f, 0.0f, -0.71f, -0.29f)
                quadTo(13.0f, 10.43f, 13.0f, 10.0f)
                quadToRelative(0.0f, -0.43f, 0.29f, -0.71f)
                reflectiveQuadTo(14.0f, 9.0f)
                // This runs from (14, 9) to (17.2, 9) before the inner curve turns back toward x
                // 6.
                horizontalLineToRelative(3.2f)
                quadToRelative(-0.8f, -1.4f, -2.19f, -2.2f)
                reflectiveQuadTo(12.0f, 6.0f)
                quadTo(9.5f, 6.0f, 7.75f, 7.75f)
                reflectiveQuadTo(6.0f, 12.0f)
                reflectiveQuadToRelative(1.75f, 4.25f)
                reflectiveQuadTo(12.0f, 18.0f)
                quadToRelative(1.7f, 0.0f, 3.11f, -0.86f)
                quadToRelative(1.41f, -0.86f, 2.19f, -2.31f)
                quadToRelative(0.2f, -0.35f, 0.56f, -0.49f)
                reflectiveQuadToRelative(0.74f, -0.01f)
                quadToRelative(0.4f, 0.13f, 0.57f, 0.53f)
                reflectiveQuadTo(19.15f, 15.6f)
                quadToRelative(-1.03f, 2.0f, -2.93f, 3.2f)
                reflectiveQuadTo(12.0f, 20.0f)
                close()
            }
        }.build()
        return _materialSymbolsRoundedRefresh!!
    }

/**
 * Only the getter above writes this file-private cache; null means the image has not been built
 * yet.
 */
private var _materialSymbolsRoundedRefresh: ImageVector? = null
