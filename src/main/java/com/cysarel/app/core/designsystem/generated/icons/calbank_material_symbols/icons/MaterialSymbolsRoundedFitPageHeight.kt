/*
 * Exposes a page icon with up and down arrows as an ImageVector extension on Icons. It is built on
 * first read and cached in a private field, so later reads return the same instance. One filled
 * path holds a rounded rectangle and two triangles, and the triangles' opposite winding makes them
 * holes.
 */
package com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.icons

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.ImageVector.Builder
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp
import com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.Icons

/**
 * Null until the getter's first call. A mutable top-level var cannot be smart-cast, which is why
 * each read uses !!.
 */
@Suppress("ObjectPropertyName")
private var _materialSymbolsRoundedFitPageHeight: ImageVector? = null

val Icons.MaterialSymbolsRoundedFitPageHeight: ImageVector
    get() {
        if (_materialSymbolsRoundedFitPageHeight != null) {
            return _materialSymbolsRoundedFitPageHeight!!
        }
        _materialSymbolsRoundedFitPageHeight = Builder(
            name = "MaterialSymbolsRoundedFitPageHeight", defaultWidth = 24.0.dp, defaultHeight =
            24.0.dp, viewportWidth = 24.0f, viewportHeight = 24.0f
        ).apply {
            // Stroke is null, so the stroke width, cap, join and miter settings have no visible
            // effect.
            path(
                fill = SolidColor(Color(0xFF000000)),
                fillAlpha = 1.0f,
                stroke = null,
                strokeAlpha = 1.0f,
                strokeLineWidth = 0.0f,
                strokeLineCap = StrokeCap.Butt,
                strokeLineJoin = StrokeJoin.Miter,
                strokeLineMiter = 4.0f,
                pathFillType = PathFillType.NonZero
            ) {
                // Rectangle from x 4 to 20 and y 2 to 22, traced clockwise on screen. Each corner
                // pairs a quad curve with a reflected one, giving a radius of about 2: from (6,
                // 22) the curve ends at (4.59, 21.41), then at (4, 20).
                moveTo(6.0f, 22.0f)
                quadToRelative(-0.82f, 0.0f, -1.41f, -0.59f)
                reflectiveQuadTo(4.0f, 20.0f)
                lineTo(4.0f, 4.0f)
                quadTo(4.0f, 3.17f, 4.59f, 2.59f)
                reflectiveQuadTo(6.0f, 2.0f)
                lineTo(18.0f, 2.0f)
                quadToRelative(0.82f, 0.0f, 1.41f, 0.59f)
                reflectiveQuadTo(20.0f, 4.0f)
                lineTo(20.0f, 20.0f)
                quadToRelative(0.0f, 0.82f, -0.59f, 1.41f)
                reflectiveQuadTo(18.0f, 22.0f)
                lineTo(6.0f, 22.0f)
                close()
                // Up triangle from y 6.4 to 9, traced counterclockwise. Under NonZero its winding
                // cancels the rectangle's, so it stays unfilled.
                moveTo(10.2f, 9.0f)
                horizontalLineToRelative(3.6f)
                quadToRelative(0.35f, 0.0f, 0.47f, -0.3f)
                reflectiveQuadTo(14.15f, 8.15f)
                lineTo(12.7f, 6.7f)
                quadTo(12.4f, 6.4f, 12.0f, 6.4f)
                reflectiveQuadTo(11.3f, 6.7f)
                lineTo(9.85f, 8.15f)
                quadTo(9.6f, 8.4f, 9.73f, 8.7f)
                reflectiveQuadTo(10.2f, 9.0f)
                close()
                // Down triangle from y 15 to 17.6, also traced counterclockwise, so it is a hole
                // as well.
                moveTo(12.7f, 17.3f)
                lineToRelative(1.45f, -1.45f)
                quadToRelative(0.25f, -0.25f, 0.13f, -0.55f)
                reflectiveQuadTo(13.8f, 15.0f)
                lineTo(10.2f, 15.0f)
                quadToRelative(-0.35f, 0.0f, -0.47f, 0.3f)
                reflectiveQuadToRelative(0.13f, 0.55f)
                lineTo(11.3f, 17.3f)
                quadToRelative(0.3f, 0.3f, 0.7f, 0.3f)
                reflectiveQuadToRelative(0.7f, -0.3f)
                close()
            }
        }
            .build()
        return _materialSymbolsRoundedFitPageHeight!!
    }
