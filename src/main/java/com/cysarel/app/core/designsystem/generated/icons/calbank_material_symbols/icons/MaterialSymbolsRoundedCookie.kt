/*
 * Builds a 24-by-24 filled vector icon the first time it is read, caches it in a private
 * file-level field, and returns the cached ImageVector on every later read. The single black path
 * has an outer outline followed by three small round contours. Each round contour runs in the
 * opposite direction to the outline, so the NonZero fill rule leaves it as a hole. Reversing any
 * contour's direction would fill it in.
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
 * Null until the getter first runs; after that it holds the vector that later reads return without
 * rebuilding.
 */
private var _materialSymbolsRoundedCookie: ImageVector? = null

public val Icons.MaterialSymbolsRoundedCookie: ImageVector
    get() {
        val cached = _materialSymbolsRoundedCookie
        if (cached != null) {
            return cached
        }
        // The 24-unit viewport matches the 24dp default size, so one path unit is one dp at
        // default size.
        _materialSymbolsRoundedCookie = Builder(
            name = "MaterialSymbolsRoundedCookie", defaultWidth = 24.0.dp, defaultHeight =
            24.0.dp, viewportWidth = 24.0f, viewportHeight = 24.0f
        ).apply {
            // Stroke is null, so the stroke parameters are inert; only the black fill, with the
            // NonZero rule, decides what is drawn.
            path(
                fill = SolidColor(Color(0xFF000000)), stroke = null, strokeLineWidth = 0.0f,
                strokeLineCap = StrokeCap.Butt, strokeLineJoin = StrokeJoin.Miter,
                strokeLineMiter = 4.0f, pathFillType = NonZero
            ) {
                // Outer outline, clockwise on screen: from the bottom (12,22) to the left edge at
                // x=2, the top near (8.7,2.5) and the right edge at (22,11.85). Along the
                // top-right it steps inward through (14,3.07) and (19,8.15).
                moveTo(x = 12.0f, y = 22.0f)
                // Relative offsets from (12,22) give control (9.93,22) and end (8.1,21.21). The
                // next relative quad starts from that new point, not from (12,22).
                quadToRelative(dx1 = -2.07f, dy1 = 0.0f, dx2 = -3.9f, dy2 = -0.79f)
                quadToRelative(dx1 = -1.82f, dy1 = -0.79f, dx2 = -3.17f, dy2 = -2.14f)
                quadTo(x1 = 3.58f, y1 = 17.73f, x2 = 2.79f, y2 = 15.9f)
                reflectiveQuadTo(x1 = 2.0f, y1 = 12.0f)
                quadTo(x1 = 2.0f, y1 = 9.98f, x2 = 2.84f, y2 = 8.06f)
                reflectiveQuadTo(x1 = 5.16f, y1 = 4.7f)
                reflectiveQuadTo(x1 = 8.7f, y1 = 2.5f)
                // The end offset is added to the current point (8.7,2.5), giving (13.2,2.05). The
                // control point is the mirror of the previous one.
                reflectiveQuadToRelative(dx1 = 4.5f, dy1 = -0.45f)
                quadToRelative(dx1 = 0.38f, dy1 = 0.05f, dx2 = 0.57f, dy2 = 0.31f)
                quadTo(x1 = 13.98f, y1 = 2.63f, x2 = 14.0f, y2 = 3.07f)
                quadToRelative(dx1 = 0.05f, dy1 = 1.6f, dx2 = 1.19f, dy2 = 2.74f)
                reflectiveQuadTo(x1 = 17.9f, y1 = 7.0f)
                quadToRelative(dx1 = 0.52f, dy1 = 0.02f, dx2 = 0.8f, dy2 = 0.3f)
                quadTo(x1 = 18.98f, y1 = 7.57f, x2 = 19.0f, y2 = 8.15f)
                quadToRelative(dx1 = 0.05f, dy1 = 1.05f, dx2 = 0.64f, dy2 = 1.73f)
                reflectiveQuadToRelative(dx1 = 1.64f, dy1 = 1.02f)
                quadToRelative(dx1 = 0.35f, dy1 = 0.13f, dx2 = 0.54f, dy2 = 0.36f)
                reflectiveQuadTo(x1 = 22.0f, y1 = 11.85f)
                quadToRelative(dx1 = 0.05f, dy1 = 2.07f, dx2 = -0.72f, dy2 = 3.93f)
                reflectiveQuadToRelative(dx1 = -2.13f, dy1 = 3.24f)
                reflectiveQuadToRelative(dx1 = -3.2f, dy1 = 2.19f)
                reflectiveQuadTo(x1 = 12.0f, y1 = 22.0f)
                close()
                // Circle of radius 1.5 centred at (10.5,8.5), traced counterclockwise from its
                // bottom point (10.5,10) so that it cuts a hole.
                moveTo(x = 10.5f, y = 10.0f)
                quadToRelative(dx1 = 0.63f, dy1 = 0.0f, dx2 = 1.06f, dy2 = -0.44f)
                reflectiveQuadTo(x1 = 12.0f, y1 = 8.5f)
                reflectiveQuadTo(x1 = 11.56f, y1 = 7.44f)
                reflectiveQuadTo(x1 = 10.5f, y1 = 7.0f)
                reflectiveQuadTo(x1 = 9.44f, y1 = 7.44f)
                reflectiveQuadTo(x1 = 9.0f, y1 = 8.5f)
                reflectiveQuadTo(x1 = 9.44f, y1 = 9.56f)
                reflectiveQuadTo(x1 = 10.5f, y1 = 10.0f)
                close()
                // Same size of hole, centred at (8.5,13.5) and also traced counterclockwise.
                moveTo(x = 8.5f, y = 15.0f)
                quadToRelative(dx1 = 0.63f, dy1 = 0.0f, dx2 = 1.06f, dy2 = -0.44f)
                reflectiveQuadTo(x1 = 10.0f, y1 = 13.5f)
                reflectiveQuadTo(x1 = 9.56f, y1 = 12.44f)
                reflectiveQuadTo(x1 = 8.5f, y1 = 12.0f)
                reflectiveQuadTo(x1 = 7.44f, y1 = 12.44f)
                reflectiveQuadTo(x1 = 7.0f, y1 = 13.5f)
                reflectiveQuadToRelative(dx1 = 0.44f, dy1 = 1.06f)
                reflectiveQuadTo(x1 = 8.5f, y1 = 15.0f)
                close()
                // Smaller hole of radius 1 centred at (15,15), traced counterclockwise from
                // (15,16).
                moveTo(x = 15.0f, y = 16.0f)
                quadToRelative(dx1 = 0.43f, dy1 = 0.0f, dx2 = 0.71f, dy2 = -0.29f)
                reflectiveQuadTo(x1 = 16.0f, y1 = 15.0f)
                reflectiveQuadToRelative(dx1 = -0.29f, dy1 = -0.71f)
                reflectiveQuadTo(x1 = 15.0f, y1 = 14.0f)
                reflectiveQuadToRelative(dx1 = -0.71f, dy1 = 0.29f)
                reflectiveQuadTo(x1 = 14.0f, y1 = 15.0f)
                reflectiveQuadToRelative(dx1 = 0.29f, dy1 = 0.71f)
                reflectiveQuadTo(x1 = 15.0f, y1 = 16.0f)
                close()
            }
        }
            .build()
        // Assigned just above, so the non-null assertion holds here.
        return _materialSymbolsRoundedCookie!!
    }
