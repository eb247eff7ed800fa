/*
 * Supplies a three-person group icon as an ImageVector extension on Icons, built once on first
 * read and cached in a private field. One filled path carries six closed subpaths: three shoulder
 * shapes ending at y 18 and three round heads above them. All are traced in the same rotation and
 * none overlap, so NonZero fill paints each one solid. The gaps between heads and shoulders come
 * only from the coordinates.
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
 * Cache for the built vector; null until first access. A mutable top-level var cannot be
 * smart-cast, which is why the getter reads it with !!.
 */
@Suppress("ObjectPropertyName")
private var _materialSymbolsRoundedGroups: ImageVector? = null

val Icons.MaterialSymbolsRoundedGroups: ImageVector
    get() {
        if (_materialSymbolsRoundedGroups != null) {
            return _materialSymbolsRoundedGroups!!
        }
        _materialSymbolsRoundedGroups = Builder(
            name = "MaterialSymbolsRoundedGroups", defaultWidth = 24.0.dp, defaultHeight =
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
                // Left shoulders, from x 0 to about 5.2, rising to y 14. The edge from (5.2,
                // 14.08) slopes down to (4.5, 16.38), so this shape stays clear of the centre one,
                // which starts at x 6.
                moveTo(1.0f, 18.0f)
                quadToRelative(-0.42f, 0.0f, -0.71f, -0.29f)
                quadTo(0.0f, 17.43f, 0.0f, 17.0f)
                lineTo(0.0f, 16.43f)
                quadToRelative(0.0f, -1.08f, 1.1f, -1.75f)
                reflectiveQuadTo(4.0f, 14.0f)
                quadToRelative(0.33f, 0.0f, 0.63f, 0.01f)
                reflectiveQuadTo(5.2f, 14.08f)
                quadToRelative(-0.35f, 0.53f, -0.53f, 1.1f)
                reflectiveQuadTo(4.5f, 16.38f)
                lineTo(4.5f, 18.0f)
                lineTo(1.0f, 18.0f)
                close()
                // Centre shoulders, x 6 to 18, peaking at (12, 12.75), which is 0.75 below the
                // bottom of the centre head at y 12. Chained reflective curves each mirror the
                // prior control point, so the outline stays smooth without restating controls.
                moveTo(7.0f, 18.0f)
                quadToRelative(-0.42f, 0.0f, -0.71f, -0.29f)
                quadTo(6.0f, 17.43f, 6.0f, 17.0f)
                lineTo(6.0f, 16.38f)
                quadToRelative(0.0f, -0.8f, 0.44f, -1.46f)
                reflectiveQuadToRelative(1.24f, -1.16f)
                reflectiveQuadTo(9.59f, 13.0f)
                reflectiveQuadTo(12.0f, 12.75f)
                quadToRelative(1.33f, 0.0f, 2.44f, 0.25f)
                reflectiveQuadToRelative(1.91f, 0.75f)
                reflectiveQuadToRelative(1.22f, 1.16f)
                reflectiveQuadTo(18.0f, 16.38f)
                lineTo(18.0f, 17.0f)
                quadToRelative(0.0f, 0.43f, -0.29f, 0.71f)
                reflectiveQuadTo(17.0f, 18.0f)
                lineTo(7.0f, 18.0f)
                close()
                // Right shoulders, mirroring the left ones across x 12. They span x about 18.85 to
                // 24 and top out at y 14, just as the left edge point (5.2, 14.08) maps to (18.85,
                // 14.08).
                moveTo(19.5f, 18.0f)
                lineTo(19.5f, 16.38f)
                quadToRelative(0.0f, -0.65f, -0.16f, -1.22f)
                reflectiveQuadToRelative(-0.49f, -1.08f)
                quadToRelative(0.27f, -0.05f, 0.56f, -0.06f)
                reflectiveQuadTo(20.0f, 14.0f)
                quadToRelative(1.8f, 0.0f, 2.9f, 0.66f)
                reflectiveQuadTo(24.0f, 16.43f)
                lineTo(24.0f, 17.0f)
                quadToRelative(0.0f, 0.43f, -0.29f, 0.71f)
                reflectiveQuadTo(23.0f, 18.0f)
                lineTo(19.5f, 18.0f)
                close()
                // Left head, a circle of radius 2 centred at (4, 11), drawn as four quadratic arcs
                // starting from its bottom point (4, 13). Its bottom sits 1 above the shoulders at
                // y 14.
                moveTo(4.0f, 13.0f)
                quadToRelative(-0.82f, 0.0f, -1.41f, -0.59f)
                reflectiveQuadTo(2.0f, 11.0f)
                quadToRelative(0.0f, -0.85f, 0.59f, -1.43f)
                reflectiveQuadTo(4.0f, 9.0f)
                quadTo(4.85f, 9.0f, 5.43f, 9.57f)
                reflectiveQuadTo(6.0f, 11.0f)
                quadToRelative(0.0f, 0.82f, -0.57f, 1.41f)
                reflectiveQuadTo(4.0f, 13.0f)
                close()
                // Right head: the same circle, centred at (20, 11).
                moveTo(20.0f, 13.0f)
                quadToRelative(-0.82f, 0.0f, -1.41f, -0.59f)
                reflectiveQuadTo(18.0f, 11.0f)
                quadToRelative(0.0f, -0.85f, 0.59f, -1.43f)
                reflectiveQuadTo(20.0f, 9.0f)
                quadToRelative(0.85f, 0.0f, 1.43f, 0.57f)
                reflectiveQuadTo(22.0f, 11.0f)
                quadToRelative(0.0f, 0.82f, -0.57f, 1.41f)
                reflectiveQuadTo(20.0f, 13.0f)
                close()
                // Centre head, radius 3, centred at (12, 9), spanning y 6 to 12.
                moveTo(12.0f, 12.0f)
                quadToRelative(-1.25f, 0.0f, -2.13f, -0.88f)
                reflectiveQuadTo(9.0f, 9.0f)
                quadTo(9.0f, 7.72f, 9.88f, 6.86f)
                reflectiveQuadTo(12.0f, 6.0f)
                quadToRelative(1.28f, 0.0f, 2.14f, 0.86f)
                quadTo(15.0f, 7.72f, 15.0f, 9.0f)
                quadToRelative(0.0f, 1.25f, -0.86f, 2.13f)
                reflectiveQuadTo(12.0f, 12.0f)
                close()
            }
        }
            .build()
        return _materialSymbolsRoundedGroups!!
    }
