/*
 * Builds a 24-by-24 filled vector icon the first time it is read, stores it in a private
 * file-level field, and returns that same ImageVector on later reads. The getter checks the field
 * and runs ImageVector.Builder only when the field is null. The builder draws one black path that
 * holds an outer outline, an inner cut-out and two small marks inside the cut-out. Which areas are
 * filled depends on each subpath's winding direction under the NonZero rule.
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
 * Null until the getter first runs; after that it holds the built vector, which every later read
 * returns.
 */
private var _materialSymbolsRoundedCloudAlert: ImageVector? = null

public val Icons.MaterialSymbolsRoundedCloudAlert: ImageVector
    get() {
        val cached = _materialSymbolsRoundedCloudAlert
        if (cached != null) {
            return cached
        }
        // Default size and viewport are both 24, so one path unit maps to one dp when the icon is
        // drawn at its default size.
        _materialSymbolsRoundedCloudAlert = Builder(
            name = "MaterialSymbolsRoundedCloudAlert", defaultWidth = 24.0.dp, defaultHeight =
            24.0.dp, viewportWidth = 24.0f, viewportHeight = 24.0f
        ).apply {
            // Stroke is null, so the stroke width, cap, join and miter values have no visible
            // effect; only the black NonZero fill draws.
            path(
                fill = SolidColor(Color(0xFF000000)), stroke = null, strokeLineWidth = 0.0f,
                strokeLineCap = StrokeCap.Butt, strokeLineJoin = StrokeJoin.Miter,
                strokeLineMiter = 4.0f, pathFillType = NonZero
            ) {
                // Outer outline, traced clockwise on screen: from bottom-left (6.5,20) to the left
                // edge at x=1, the top at y=4, the right edge at x=23, then back along y=20.
                moveTo(x = 6.5f, y = 20.0f)
                quadTo(x1 = 4.23f, y1 = 20.0f, x2 = 2.61f, y2 = 18.43f)
                // A reflective quad mirrors the previous control point through the current point:
                // control (4.23,20) reflected about (2.61,18.43) gives (0.99,16.86) as this
                // curve's control point.
                reflectiveQuadTo(x1 = 1.0f, y1 = 14.58f)
                quadTo(x1 = 1.0f, y1 = 12.63f, x2 = 2.18f, y2 = 11.1f)
                reflectiveQuadTo(x1 = 5.25f, y1 = 9.15f)
                quadTo(x1 = 5.88f, y1 = 6.85f, x2 = 7.75f, y2 = 5.43f)
                reflectiveQuadTo(x1 = 12.0f, y1 = 4.0f)
                // Offsets are taken from the current point (12,4), so the control point is
                // (14.93,4) and the end point is (16.96,6.04).
                quadToRelative(dx1 = 2.93f, dy1 = 0.0f, dx2 = 4.96f, dy2 = 2.04f)
                reflectiveQuadTo(x1 = 19.0f, y1 = 11.0f)
                quadToRelative(dx1 = 1.73f, dy1 = 0.2f, dx2 = 2.86f, dy2 = 1.49f)
                reflectiveQuadTo(x1 = 23.0f, y1 = 15.5f)
                quadToRelative(dx1 = 0.0f, dy1 = 1.88f, dx2 = -1.31f, dy2 = 3.19f)
                reflectiveQuadTo(x1 = 18.5f, y1 = 20.0f)
                lineTo(x = 6.5f, y = 20.0f)
                close()
                // The inner outline runs counterclockwise, opposite to the outer one, so the
                // windings cancel under NonZero and this area stays empty. It lies 2 units inside
                // the outer outline at the bottom (y 18 against 20) and at the top (y 6 against
                // 4).
                moveTo(x = 6.5f, y = 18.0f)
                horizontalLineToRelative(dx = 12.0f)
                quadToRelative(dx1 = 1.05f, dy1 = 0.0f, dx2 = 1.78f, dy2 = -0.73f)
                reflectiveQuadTo(x1 = 21.0f, y1 = 15.5f)
                reflectiveQuadTo(x1 = 20.28f, y1 = 13.73f)
                reflectiveQuadTo(x1 = 18.5f, y1 = 13.0f)
                lineTo(x = 17.0f, y = 13.0f)
                lineTo(x = 17.0f, y = 11.0f)
                quadTo(x1 = 17.0f, y1 = 8.92f, x2 = 15.54f, y2 = 7.46f)
                reflectiveQuadTo(x1 = 12.0f, y1 = 6.0f)
                quadTo(x1 = 9.93f, y1 = 6.0f, x2 = 8.46f, y2 = 7.46f)
                reflectiveQuadTo(x1 = 7.0f, y1 = 11.0f)
                lineTo(x = 6.5f, y = 11.0f)
                quadTo(x1 = 5.05f, y1 = 11.0f, x2 = 4.03f, y2 = 12.02f)
                reflectiveQuadTo(x1 = 3.0f, y1 = 14.5f)
                reflectiveQuadToRelative(dx1 = 1.03f, dy1 = 2.48f)
                reflectiveQuadTo(x1 = 6.5f, y1 = 18.0f)
                close()
                moveTo(x = 12.0f, y = 12.0f)
                close()
                // Dot of radius 1 centred at (12,15), drawn counterclockwise. Inside the cut-out
                // the winding is otherwise zero, so this subpath makes it nonzero and the dot is
                // filled.
                moveTo(x = 12.71f, y = 15.71f)
                quadTo(x1 = 13.0f, y1 = 15.43f, x2 = 13.0f, y2 = 15.0f)
                reflectiveQuadTo(x1 = 12.71f, y1 = 14.29f)
                reflectiveQuadTo(x1 = 12.0f, y1 = 14.0f)
                reflectiveQuadToRelative(dx1 = -0.71f, dy1 = 0.29f)
                reflectiveQuadTo(x1 = 11.0f, y1 = 15.0f)
                reflectiveQuadToRelative(dx1 = 0.29f, dy1 = 0.71f)
                reflectiveQuadTo(x1 = 12.0f, y1 = 16.0f)
                reflectiveQuadToRelative(dx1 = 0.71f, dy1 = -0.29f)
                close()
                // Rounded vertical bar spanning x 11 to 13 and y 8 to 12.5, which leaves a
                // 1.5-unit gap above the dot's top at y=14.
                moveTo(x = 12.71f, y = 12.21f)
                quadTo(x1 = 13.0f, y1 = 11.93f, x2 = 13.0f, y2 = 11.5f)
                lineTo(x = 13.0f, y = 9.0f)
                quadTo(x1 = 13.0f, y1 = 8.57f, x2 = 12.71f, y2 = 8.29f)
                reflectiveQuadTo(x1 = 12.0f, y1 = 8.0f)
                reflectiveQuadTo(x1 = 11.29f, y1 = 8.29f)
                reflectiveQuadTo(x1 = 11.0f, y1 = 9.0f)
                verticalLineToRelative(dy = 2.5f)
                quadToRelative(dx1 = 0.0f, dy1 = 0.42f, dx2 = 0.29f, dy2 = 0.71f)
                reflectiveQuadTo(x1 = 12.0f, y1 = 12.5f)
                reflectiveQuadToRelative(dx1 = 0.71f, dy1 = -0.29f)
                close()
            }
        }
            .build()
        // The field was assigned the built vector just above, so the non-null assertion holds on
        // this path.
        return _materialSymbolsRoundedCloudAlert!!
    }
