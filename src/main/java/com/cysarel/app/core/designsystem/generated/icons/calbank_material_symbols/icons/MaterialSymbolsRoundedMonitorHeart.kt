/*
 * Builds a 24 by 24 black vector icon once and caches it in a private file-level variable. Later
 * reads return the stored instance without rebuilding it. A lower panel (y 13 to 20) and an upper
 * panel (y 4 to 11) each have one edge bent into a zigzag, and the unfilled band between those two
 * edges forms the visible line.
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
 * Null until the getter's first build, then read back on each access.
 */
private var materialSymbolsRoundedMonitorHeartCache: ImageVector? = null

public val Icons.MaterialSymbolsRoundedMonitorHeart: ImageVector
    get() {
        // The local copy allows the smart cast to non-null that a mutable top-level var cannot
        // get.
        val cached = materialSymbolsRoundedMonitorHeartCache
        if (cached != null) return cached
        return ImageVector.Builder(
            name = "MaterialSymbolsRoundedMonitorHeart",
            defaultWidth = 24.0.dp,
            defaultHeight = 24.0.dp,
            viewportWidth = 24.0f,
            viewportHeight = 24.0f,
        ).apply {
            // With a null stroke only the fill shows, so the width, cap, join and miter values
            // have no visible effect.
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
                moveTo(4.0f, 20.0f)
                quadToRelative(-0.82f, 0.0f, -1.41f, -0.59f)
                reflectiveQuadTo(2.0f, 18.0f)
                verticalLineTo(14.0f)
                quadToRelative(0.0f, -0.43f, 0.29f, -0.71f)
                reflectiveQuadTo(3.0f, 13.0f)
                horizontalLineTo(7.38f)
                // This is the zigzag on the lower panel's top edge. After the curve ends at
                // (10.91, 16.45), lineToRelative(3.1, -6.2) reaches (14.01, 10.25), which is above
                // the upper panel's base at y 11. The next step returns down to about y 12.45.
                lineTo(9.1f, 16.45f)
                quadToRelative(0.13f, 0.28f, 0.38f, 0.41f)
                reflectiveQuadTo(10.0f, 17.0f)
                quadToRelative(0.28f, 0.0f, 0.53f, -0.14f)
                reflectiveQuadToRelative(0.38f, -0.41f)
                lineToRelative(3.1f, -6.2f)
                lineToRelative(1.1f, 2.2f)
                quadToRelative(0.13f, 0.28f, 0.38f, 0.41f)
                reflectiveQuadTo(16.0f, 13.0f)
                horizontalLineToRelative(5.0f)
                quadToRelative(0.43f, 0.0f, 0.71f, 0.29f)
                reflectiveQuadTo(22.0f, 14.0f)
                verticalLineToRelative(4.0f)
                quadToRelative(0.0f, 0.82f, -0.59f, 1.41f)
                reflectiveQuadTo(20.0f, 20.0f)
                horizontalLineTo(4.0f)
                close()
                moveTo(2.0f, 6.0f)
                quadTo(2.0f, 5.18f, 2.59f, 4.59f)
                reflectiveQuadTo(4.0f, 4.0f)
                horizontalLineTo(20.0f)
                quadToRelative(0.83f, 0.0f, 1.41f, 0.59f)
                quadTo(22.0f, 5.18f, 22.0f, 6.0f)
                verticalLineToRelative(4.0f)
                quadToRelative(0.0f, 0.42f, -0.29f, 0.71f)
                reflectiveQuadTo(21.0f, 11.0f)
                horizontalLineTo(16.63f)
                // The segment from (13.1, 7.55) to (10, 13.75) has the same slope of -2 as the
                // lower panel's rise. That keeps the gap between the two panels at an even width,
                // and editing one edge alone changes that width.
                lineTo(14.9f, 7.55f)
                quadToRelative(-0.13f, -0.28f, -0.38f, -0.39f)
                reflectiveQuadTo(14.0f, 7.05f)
                reflectiveQuadTo(13.48f, 7.16f)
                reflectiveQuadTo(13.1f, 7.55f)
                lineTo(10.0f, 13.75f)
                lineToRelative(-1.1f, -2.2f)
                quadToRelative(-0.13f, -0.28f, -0.38f, -0.41f)
                reflectiveQuadTo(8.0f, 11.0f)
                horizontalLineTo(3.0f)
                quadToRelative(-0.42f, 0.0f, -0.71f, -0.29f)
                quadTo(2.0f, 10.43f, 2.0f, 10.0f)
                verticalLineTo(6.0f)
                close()
            }
        }.build().also { materialSymbolsRoundedMonitorHeartCache = it }
    }
