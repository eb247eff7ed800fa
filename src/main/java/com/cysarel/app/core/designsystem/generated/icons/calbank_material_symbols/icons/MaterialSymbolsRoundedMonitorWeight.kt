/*
 * Builds a 24 by 24 black vector icon and caches it in a private file-level variable, returning
 * the stored instance on later reads. Five subpaths share one NonZero fill. A rounded square runs
 * from 3 to 21, and a circle of radius 3 centred at (12, 9) is wound against it, which cuts the
 * circle out. Three dots of radius 0.5 are wound like the square, so they fill again inside that
 * opening.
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
 * Assigned once, by the also block in the getter. Null means the icon has not been built yet.
 */
private var materialSymbolsRoundedMonitorWeightCache: ImageVector? = null

public val Icons.MaterialSymbolsRoundedMonitorWeight: ImageVector
    get() {
        // Read into a local so that the null check can smart-cast it.
        val cached = materialSymbolsRoundedMonitorWeightCache
        if (cached != null) return cached
        return ImageVector.Builder(
            name = "MaterialSymbolsRoundedMonitorWeight",
            defaultWidth = 24.0.dp,
            defaultHeight = 24.0.dp,
            viewportWidth = 24.0f,
            viewportHeight = 24.0f,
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
                pathFillType = PathFillType.NonZero,
            ) {
                // The circle is traced bottom, right, top, left, which is counterclockwise on
                // screen and against the square, so its area stays empty. For example,
                // quadToRelative from (12, 12) ends at (14.13, 11.12) with its control at (13.25,
                // 12). reflectiveQuadTo(15, 9) then mirrors that control to (15.01, 10.24).
                moveTo(12.0f, 12.0f)
                quadToRelative(1.25f, 0.0f, 2.13f, -0.88f)
                reflectiveQuadTo(15.0f, 9.0f)
                reflectiveQuadTo(14.13f, 6.88f)
                reflectiveQuadTo(12.0f, 6.0f)
                reflectiveQuadTo(9.88f, 6.88f)
                reflectiveQuadTo(9.0f, 9.0f)
                reflectiveQuadToRelative(0.88f, 2.13f)
                reflectiveQuadTo(12.0f, 12.0f)
                close()
                // The dots are centred at x 10.5, 12 and 13.5 on y 9, spaced 1.5 apart. Each is
                // traced left, top, right, bottom, the clockwise sense that refills it inside the
                // empty circle.
                moveTo(10.15f, 9.35f)
                quadTo(10.0f, 9.2f, 10.0f, 9.0f)
                reflectiveQuadToRelative(0.15f, -0.35f)
                reflectiveQuadTo(10.5f, 8.5f)
                reflectiveQuadToRelative(0.35f, 0.15f)
                reflectiveQuadTo(11.0f, 9.0f)
                reflectiveQuadTo(10.85f, 9.35f)
                reflectiveQuadTo(10.5f, 9.5f)
                reflectiveQuadTo(10.15f, 9.35f)
                close()
                moveTo(11.65f, 9.35f)
                quadTo(11.5f, 9.2f, 11.5f, 9.0f)
                reflectiveQuadToRelative(0.15f, -0.35f)
                reflectiveQuadTo(12.0f, 8.5f)
                reflectiveQuadToRelative(0.35f, 0.15f)
                reflectiveQuadTo(12.5f, 9.0f)
                reflectiveQuadTo(12.35f, 9.35f)
                reflectiveQuadTo(12.0f, 9.5f)
                reflectiveQuadTo(11.65f, 9.35f)
                close()
                moveTo(13.15f, 9.35f)
                quadTo(13.0f, 9.2f, 13.0f, 9.0f)
                reflectiveQuadToRelative(0.15f, -0.35f)
                reflectiveQuadTo(13.5f, 8.5f)
                reflectiveQuadToRelative(0.35f, 0.15f)
                reflectiveQuadTo(14.0f, 9.0f)
                reflectiveQuadTo(13.85f, 9.35f)
                reflectiveQuadTo(13.5f, 9.5f)
                reflectiveQuadTo(13.15f, 9.35f)
                close()
                // The square can be drawn last because NonZero results depend on each subpath's
                // direction, not on the order of the subpaths.
                moveTo(5.0f, 21.0f)
                quadToRelative(-0.83f, 0.0f, -1.41f, -0.59f)
                reflectiveQuadTo(3.0f, 19.0f)
                lineTo(3.0f, 5.0f)
                quadTo(3.0f, 4.17f, 3.59f, 3.59f)
                reflectiveQuadTo(5.0f, 3.0f)
                lineTo(19.0f, 3.0f)
                quadToRelative(0.83f, 0.0f, 1.41f, 0.59f)
                reflectiveQuadTo(21.0f, 5.0f)
                lineTo(21.0f, 19.0f)
                quadToRelative(0.0f, 0.82f, -0.59f, 1.41f)
                reflectiveQuadTo(19.0f, 21.0f)
                lineTo(5.0f, 21.0f)
                close()
            }
        }.build().also { materialSymbolsRoundedMonitorWeightCache = it }
    }
