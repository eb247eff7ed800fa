/*
 * Builds a 20-by-20 filled vector icon the first time it is read, caches it in a private
 * file-level field, and returns that ImageVector on later reads. The single black path has two
 * separate subpaths: a rounded horizontal bar at the bottom and, above it, a body with three round
 * knobs on top. The two subpaths do not overlap, so neither cuts into the other under the NonZero
 * rule. Both sides of the body mirror each other around x of about 10.
 */
package com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.icons

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType.Companion.NonZero
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.ImageVector.Builder
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp

import com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.Icons

/**
 * Null until first access; after that it holds the built vector that every later read returns.
 */
private var _materialSymbolsRoundedCrown: ImageVector? = null

public val Icons.MaterialSymbolsRoundedCrown: ImageVector
    get() {
        val cached = _materialSymbolsRoundedCrown
        if (cached != null) {
            return cached
        }
        // Default size and viewport are both 20 rather than 24, so the icon draws at 20dp unless
        // the caller sizes it.
        _materialSymbolsRoundedCrown = Builder(
            name = "MaterialSymbolsRoundedCrown", defaultWidth = 20.0.dp, defaultHeight =
            20.0.dp, viewportWidth = 20.0f, viewportHeight = 20.0f
        ).apply {
            // Stroke is null, so the stroke settings have no effect; the shape comes only from the
            // black fill.
            path(
                fill = SolidColor(Color(0xFF000000)), stroke = null, strokeLineWidth = 0.0f,
                strokeLineCap = StrokeCap.Butt, strokeLineJoin = StrokeJoin.Miter,
                strokeLineMiter = 4.0f, pathFillType = NonZero
            ) {
                // Bar with a rounded left cap traced through (4.28,17.2), (3.98,16.48) and
                // (4.28,15.76). Overall it spans x 3.98 to 16.04 and y 15.46 to 17.5.
                moveTo(x = 5.0f, y = 17.5f)
                quadToRelative(dx1 = -0.42f, dy1 = 0.0f, dx2 = -0.72f, dy2 = -0.3f)
                reflectiveQuadToRelative(dx1 = -0.3f, dy1 = -0.72f)
                reflectiveQuadToRelative(dx1 = 0.3f, dy1 = -0.72f)
                reflectiveQuadTo(x1 = 5.0f, y1 = 15.46f)
                lineTo(x = 15.02f, y = 15.46f)
                quadToRelative(dx1 = 0.42f, dy1 = 0.0f, dx2 = 0.72f, dy2 = 0.3f)
                reflectiveQuadToRelative(dx1 = 0.3f, dy1 = 0.72f)
                reflectiveQuadToRelative(dx1 = -0.3f, dy1 = 0.72f)
                reflectiveQuadToRelative(dx1 = -0.72f, dy1 = 0.3f)
                lineTo(x = 5.0f, y = 17.5f)
                close()
                // The body starts at its bottom-left corner (5.75,14.46). Its base is 1 unit above
                // the bar's top edge at 15.46, which leaves a visible gap.
                moveTo(x = 5.75f, y = 14.46f)
                quadToRelative(dx1 = -0.74f, dy1 = 0.0f, dx2 = -1.32f, dy2 = -0.49f)
                reflectiveQuadToRelative(dx1 = -0.7f, dy1 = -1.24f)
                // The left side climbs from (3.73,12.73) to the left knob, a near-circle centred
                // around (2.88,6.25) with a radius of about 1.54.
                lineTo(x = 2.88f, y = 7.79f)
                quadToRelative(dx1 = 0.0f, dy1 = 0.02f, dx2 = 0.0f, dy2 = 0.01f)
                reflectiveQuadTo(x1 = 2.85f, y1 = 7.79f)
                quadToRelative(dx1 = -0.65f, dy1 = 0.0f, dx2 = -1.08f, dy2 = -0.45f)
                reflectiveQuadTo(x1 = 1.33f, y1 = 6.25f)
                reflectiveQuadTo(x1 = 1.78f, y1 = 5.16f)
                reflectiveQuadTo(x1 = 2.88f, y1 = 4.71f)
                reflectiveQuadTo(x1 = 3.97f, y1 = 5.16f)
                reflectiveQuadTo(x1 = 4.42f, y1 = 6.25f)
                quadToRelative(dx1 = 0.0f, dy1 = 0.17f, dx2 = -0.04f, dy2 = 0.34f)
                reflectiveQuadTo(x1 = 4.25f, y1 = 6.92f)
                // The offset from (4.25,6.92) reaches the left valley at (6.75,8.09). The right
                // valley, built from two relative lines further on, lands at (13.27,8.09).
                lineToRelative(dx = 2.5f, dy = 1.17f)
                // Rises to the top knob, which is centred around (10.01,2.88) and passes through
                // (8.48,2.88) and (11.55,2.88).
                lineTo(x = 9.21f, y = 4.17f)
                quadTo(x1 = 8.87f, y1 = 3.97f, x2 = 8.68f, y2 = 3.63f)
                reflectiveQuadTo(x1 = 8.48f, y1 = 2.88f)
                quadToRelative(dx1 = 0.0f, dy1 = -0.65f, dx2 = 0.45f, dy2 = -1.1f)
                reflectiveQuadToRelative(dx1 = 1.08f, dy1 = -0.45f)
                reflectiveQuadToRelative(dx1 = 1.09f, dy1 = 0.45f)
                reflectiveQuadToRelative(dx1 = 0.45f, dy1 = 1.1f)
                quadToRelative(dx1 = 0.0f, dy1 = 0.41f, dx2 = -0.2f, dy2 = 0.75f)
                reflectiveQuadTo(x1 = 10.79f, y1 = 4.19f)
                lineToRelative(dx = 2.48f, dy = 3.9f)
                lineToRelative(dx = 2.5f, dy = -1.17f)
                quadToRelative(dx1 = -0.08f, dy1 = -0.16f, dx2 = -0.12f, dy2 = -0.33f)
                reflectiveQuadTo(x1 = 15.6f, y1 = 6.25f)
                quadToRelative(dx1 = 0.0f, dy1 = -0.64f, dx2 = 0.45f, dy2 = -1.09f)
                reflectiveQuadToRelative(dx1 = 1.09f, dy1 = -0.45f)
                quadToRelative(dx1 = 0.63f, dy1 = 0.0f, dx2 = 1.08f, dy2 = 0.45f)
                reflectiveQuadToRelative(dx1 = 0.44f, dy1 = 1.09f)
                reflectiveQuadTo(x1 = 18.23f, y1 = 7.34f)
                reflectiveQuadTo(x1 = 17.17f, y1 = 7.79f)
                quadToRelative(dx1 = 0.0f, dy1 = 0.0f, dx2 = -0.01f, dy2 = 0.01f)
                reflectiveQuadTo(x1 = 17.15f, y1 = 7.79f)
                // The offset from (17.15,7.79) reaches (16.27,12.75). This mirrors the left side's
                // run from (2.88,7.79) down to (3.73,12.73).
                lineToRelative(dx = -0.88f, dy = 4.96f)
                quadToRelative(dx1 = -0.13f, dy1 = 0.75f, dx2 = -0.7f, dy2 = 1.23f)
                reflectiveQuadToRelative(dx1 = -1.32f, dy1 = 0.48f)
                lineTo(x = 5.75f, y = 14.46f)
                close()
            }
        }
            .build()
        // Assigned just above, so the non-null assertion holds on this path.
        return _materialSymbolsRoundedCrown!!
    }
