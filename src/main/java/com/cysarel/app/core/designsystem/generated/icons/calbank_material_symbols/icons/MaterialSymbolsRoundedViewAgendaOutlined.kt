/*
 * Builds and caches a 24 by 24 filled black vector icon: a private nullable file-level variable
 * holds the ImageVector, and the Icons extension getter fills it on the first call and returns the
 * stored instance afterward. The path draws two outer rectangles with rounded corners, the top one
 * from y 3 to 11 and the bottom one from y 13 to 21. Each has an inner rectangle traced the other
 * way, so the NonZero rule leaves it hollow.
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

/**
 * Null before the first getter call, then holds the built icon.
 */
private var _materialSymbolsRoundedViewAgendaOutlined: ImageVector? = null

val Icons.MaterialSymbolsRoundedViewAgendaOutlined: ImageVector
    get() {
        // !! is needed because a mutable top-level property cannot be smart-cast after the null
        // check.
        if (_materialSymbolsRoundedViewAgendaOutlined != null) {
            return _materialSymbolsRoundedViewAgendaOutlined!!
        }
        _materialSymbolsRoundedViewAgendaOutlined = ImageVector.Builder(
            name = "MaterialSymbolsRoundedViewAgendaOutlined",
            defaultWidth = 24.dp,
            defaultHeight = 24.dp,
            viewportWidth = 24f,
            viewportHeight = 24f
        ).apply {
            path(
                fill = SolidColor(Color.Black),
                stroke = null,
                strokeLineWidth = 0.0f,
                strokeLineCap = StrokeCap.Butt,
                strokeLineJoin = StrokeJoin.Miter,
                strokeLineMiter = 4.0f,
                pathFillType = PathFillType.NonZero
            ) {
                // The outer edge covers x 3 to 21 and y 3 to 11, clockwise on screen, with corners
                // rounded over 2 units: from (5,11) it curves to (3,9), then rises to (3,5).
                moveTo(5.0f, 11.0f)
                quadToRelative(-0.83f, 0.0f, -1.41f, -0.59f)
                reflectiveQuadTo(3.0f, 9.0f)
                lineTo(3.0f, 5.0f)
                quadTo(3.0f, 4.17f, 3.59f, 3.59f)
                reflectiveQuadTo(5.0f, 3.0f)
                lineTo(19.0f, 3.0f)
                quadToRelative(0.83f, 0.0f, 1.41f, 0.59f)
                reflectiveQuadTo(21.0f, 5.0f)
                lineTo(21.0f, 9.0f)
                quadToRelative(0.0f, 0.82f, -0.59f, 1.41f)
                reflectiveQuadTo(19.0f, 11.0f)
                lineTo(5.0f, 11.0f)
                close()
                // Traced counter-clockwise, right along y 9, up x 19 and back along y 5, so the
                // winding cancels the outer one and x 5 to 19, y 5 to 9 stays empty, leaving a
                // 2-unit border.
                moveTo(5.0f, 9.0f)
                lineTo(19.0f, 9.0f)
                lineTo(19.0f, 5.0f)
                lineTo(5.0f, 5.0f)
                lineTo(5.0f, 9.0f)
                close()
                // Repeats the top rectangle 10 units lower, spanning x 3 to 21 and y 13 to 21.
                moveTo(5.0f, 21.0f)
                quadToRelative(-0.83f, 0.0f, -1.41f, -0.59f)
                reflectiveQuadTo(3.0f, 19.0f)
                lineTo(3.0f, 15.0f)
                quadToRelative(0.0f, -0.83f, 0.59f, -1.41f)
                reflectiveQuadTo(5.0f, 13.0f)
                lineTo(19.0f, 13.0f)
                quadToRelative(0.83f, 0.0f, 1.41f, 0.59f)
                quadTo(21.0f, 14.18f, 21.0f, 15.0f)
                verticalLineToRelative(4.0f)
                quadToRelative(0.0f, 0.82f, -0.59f, 1.41f)
                reflectiveQuadTo(19.0f, 21.0f)
                lineTo(5.0f, 21.0f)
                close()
                // The same reverse trace leaves x 5 to 19, y 15 to 19 hollow.
                moveTo(5.0f, 19.0f)
                lineTo(19.0f, 19.0f)
                lineTo(19.0f, 15.0f)
                lineTo(5.0f, 15.0f)
                verticalLineToRelative(4.0f)
                close()
                moveTo(5.0f, 5.0f)
                lineTo(5.0f, 9.0f)
                lineTo(5.0f, 5.0f)
                close()
                moveTo(5.0f, 15.0f)
                verticalLineToRelative(4.0f)
                lineTo(5.0f, 15.0f)
                close()
            }
        }.build()
        return _materialSymbolsRoundedViewAgendaOutlined!!
    }
