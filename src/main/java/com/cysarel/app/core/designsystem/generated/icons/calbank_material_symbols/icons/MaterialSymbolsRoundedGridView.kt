/*
 * Provides a four-tile grid icon as an ImageVector extension on Icons. It is built on first read
 * and reused after that. The single filled path has four closed subpaths, one 8 by 8 rounded
 * square per quadrant, with a 2-unit gap between tiles at x 11 to 13 and y 11 to 13. All four are
 * traced in the same direction, so NonZero fill paints each one solid.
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
 * Null until the getter's first call; later reads return this instance. A mutable top-level var is
 * never smart-cast, so each read uses !!.
 */
@Suppress("ObjectPropertyName")
private var _materialSymbolsRoundedGridView: ImageVector? = null

val Icons.MaterialSymbolsRoundedGridView: ImageVector
    get() {
        if (_materialSymbolsRoundedGridView != null) {
            return _materialSymbolsRoundedGridView!!
        }
        // The default size of 24 dp matches the 24-unit viewport, so one path unit maps to one dp
        // at default size.
        _materialSymbolsRoundedGridView = Builder(
            name = "MaterialSymbolsRoundedGridView", defaultWidth = 24.0.dp, defaultHeight =
            24.0.dp, viewportWidth = 24.0f, viewportHeight = 24.0f
        ).apply {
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
                // Top-left tile. reflectiveQuadTo mirrors the previous control point about the
                // current point. After the curve with control (4.18, 11) ends at (3.59, 10.41),
                // the implied control is (3.00, 9.82), and the curve ends at (3, 9), closing a
                // corner of radius about 2.
                moveTo(5.0f, 11.0f)
                quadTo(4.18f, 11.0f, 3.59f, 10.41f)
                reflectiveQuadTo(3.0f, 9.0f)
                lineTo(3.0f, 5.0f)
                quadTo(3.0f, 4.17f, 3.59f, 3.59f)
                reflectiveQuadTo(5.0f, 3.0f)
                lineTo(9.0f, 3.0f)
                quadToRelative(0.83f, 0.0f, 1.41f, 0.59f)
                reflectiveQuadTo(11.0f, 5.0f)
                lineTo(11.0f, 9.0f)
                quadToRelative(0.0f, 0.82f, -0.59f, 1.41f)
                reflectiveQuadTo(9.0f, 11.0f)
                lineTo(5.0f, 11.0f)
                close()
                moveTo(5.0f, 21.0f)
                quadTo(4.18f, 21.0f, 3.59f, 20.41f)
                reflectiveQuadTo(3.0f, 19.0f)
                lineTo(3.0f, 15.0f)
                quadTo(3.0f, 14.18f, 3.59f, 13.59f)
                reflectiveQuadTo(5.0f, 13.0f)
                lineTo(9.0f, 13.0f)
                quadToRelative(0.83f, 0.0f, 1.41f, 0.59f)
                // This explicit quadTo gives about the same corner a reflected curve would:
                // mirroring the prior control (9.83, 13) about (10.41, 13.59) yields roughly (11,
                // 14.18).
                quadTo(11.0f, 14.18f, 11.0f, 15.0f)
                verticalLineToRelative(4.0f)
                quadToRelative(0.0f, 0.82f, -0.59f, 1.41f)
                reflectiveQuadTo(9.0f, 21.0f)
                lineTo(5.0f, 21.0f)
                close()
                // Top-right tile, x 13 to 21 and y 3 to 11: the same outline shifted right by 10.
                moveTo(15.0f, 11.0f)
                quadToRelative(-0.82f, 0.0f, -1.41f, -0.59f)
                reflectiveQuadTo(13.0f, 9.0f)
                lineTo(13.0f, 5.0f)
                quadTo(13.0f, 4.17f, 13.59f, 3.59f)
                reflectiveQuadTo(15.0f, 3.0f)
                horizontalLineToRelative(4.0f)
                quadToRelative(0.83f, 0.0f, 1.41f, 0.59f)
                reflectiveQuadTo(21.0f, 5.0f)
                lineTo(21.0f, 9.0f)
                quadToRelative(0.0f, 0.82f, -0.59f, 1.41f)
                reflectiveQuadTo(19.0f, 11.0f)
                lineTo(15.0f, 11.0f)
                close()
                // Bottom-right tile, x 13 to 21 and y 13 to 21.
                moveTo(15.0f, 21.0f)
                quadToRelative(-0.82f, 0.0f, -1.41f, -0.59f)
                reflectiveQuadTo(13.0f, 19.0f)
                lineTo(13.0f, 15.0f)
                quadToRelative(0.0f, -0.83f, 0.59f, -1.41f)
                reflectiveQuadTo(15.0f, 13.0f)
                horizontalLineToRelative(4.0f)
                quadToRelative(0.83f, 0.0f, 1.41f, 0.59f)
                quadTo(21.0f, 14.18f, 21.0f, 15.0f)
                verticalLineToRelative(4.0f)
                quadToRelative(0.0f, 0.82f, -0.59f, 1.41f)
                reflectiveQuadTo(19.0f, 21.0f)
                lineTo(15.0f, 21.0f)
                close()
            }
        }
            .build()
        return _materialSymbolsRoundedGridView!!
    }
