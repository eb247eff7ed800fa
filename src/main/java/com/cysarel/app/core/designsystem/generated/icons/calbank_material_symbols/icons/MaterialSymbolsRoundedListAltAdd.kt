/*
 * Supplies Icons.MaterialSymbolsRoundedListAltAdd as a 24 by 24 ImageVector that is built lazily.
 * The getter returns the file-private cached vector if it exists; otherwise it builds the vector
 * once from a single black NonZero path, stores it and returns it. The path draws a rounded square
 * frame holding two bars and three dots, plus a separate plus sign at the lower right. The bars
 * and dots are traced against the frame's direction, so the fill cuts them out, and the frame's
 * outline bends inward so it stays clear of the plus.
 */
package com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.icons

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType.Companion.NonZero
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap.Companion.Butt
import androidx.compose.ui.graphics.StrokeJoin.Companion.Miter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.ImageVector.Builder
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp
import com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.Icons

val Icons.MaterialSymbolsRoundedListAltAdd: ImageVector
    get() {
        // On later reads this returns the cached vector; the check just above is what keeps the !!
        // from failing.
        if (_materialSymbolsRoundedListAltAdd != null) {
            return _materialSymbolsRoundedListAltAdd!!
        }
        // The 24 by 24 viewport matches the 24 dp default size, so path coordinates read as dp at
        // default size.
        _materialSymbolsRoundedListAltAdd = Builder(
            name = "MaterialSymbolsRoundedListAltAdd", defaultWidth = 24.0.dp,
            defaultHeight = 24.0.dp, viewportWidth = 24.0f, viewportHeight =
                24.0f
        ).apply {
            // This is an opaque black fill with no stroke, so the stroke settings are unused.
            // NonZero fill leaves empty any area where the subpaths' windings cancel.
            path(
                fill = SolidColor(Color(0xFF000000)), stroke = null, strokeLineWidth = 0.0f,
                strokeLineCap = Butt, strokeLineJoin = Miter, strokeLineMiter = 4.0f,
                pathFillType = NonZero
            ) {
                // This is a rounded bar from x 11 to 17 between y 11 and 13. It is traced
                // counterclockwise on screen, against the frame, so it is cut out.
                moveTo(16.0f, 13.0f)
                // Relative to (16, 13), the control point is (16.43, 13.0) and the end point is
                // (16.71, 12.71), one eighth of the way around the bar's right end.
                quadToRelative(0.43f, 0.0f, 0.71f, -0.29f)
                quadTo(17.0f, 12.43f, 17.0f, 12.0f)
                reflectiveQuadToRelative(-0.29f, -0.71f)
                reflectiveQuadTo(16.0f, 11.0f)
                lineTo(12.0f, 11.0f)
                quadToRelative(-0.42f, 0.0f, -0.71f, 0.29f)
                reflectiveQuadTo(11.0f, 12.0f)
                reflectiveQuadToRelative(0.29f, 0.71f)
                reflectiveQuadTo(12.0f, 13.0f)
                horizontalLineToRelative(4.0f)
                close()
                // The same bar shape, shifted up to y 7 to 9.
                moveTo(16.0f, 9.0f)
                quadToRelative(0.43f, 0.0f, 0.71f, -0.29f)
                reflectiveQuadTo(17.0f, 8.0f)
                quadToRelative(0.0f, -0.43f, -0.29f, -0.71f)
                reflectiveQuadTo(16.0f, 7.0f)
                lineTo(12.0f, 7.0f)
                quadToRelative(-0.42f, 0.0f, -0.71f, 0.29f)
                reflectiveQuadTo(11.0f, 8.0f)
                quadToRelative(0.0f, 0.42f, 0.29f, 0.71f)
                reflectiveQuadTo(12.0f, 9.0f)
                horizontalLineToRelative(4.0f)
                close()
                // This is a plus sign centered on (18, 19), with a vertical arm at x 17 to 19 from
                // y 15 to 23 and a horizontal arm at y 18 to 20 from x 14 to 22, each end rounded.
                // It lies outside the frame's outline, so it fills solid.
                moveTo(17.0f, 20.0f)
                lineTo(15.0f, 20.0f)
                quadToRelative(-0.42f, 0.0f, -0.71f, -0.29f)
                quadTo(14.0f, 19.43f, 14.0f, 19.0f)
                reflectiveQuadToRelative(0.29f, -0.71f)
                reflectiveQuadTo(15.0f, 18.0f)
                horizontalLineToRelative(2.0f)
                lineTo(17.0f, 16.0f)
                quadToRelative(0.0f, -0.43f, 0.29f, -0.71f)
                reflectiveQuadTo(18.0f, 15.0f)
                reflectiveQuadToRelative(0.71f, 0.29f)
                reflectiveQuadTo(19.0f, 16.0f)
                // From (19, 16), this reaches (19, 18), the plus sign's inner corner at the upper
                // right.
                verticalLineToRelative(2.0f)
                horizontalLineToRelative(2.0f)
                quadToRelative(0.43f, 0.0f, 0.71f, 0.29f)
                reflectiveQuadTo(22.0f, 19.0f)
                reflectiveQuadToRelative(-0.29f, 0.71f)
                reflectiveQuadTo(21.0f, 20.0f)
                lineTo(19.0f, 20.0f)
                verticalLineToRelative(2.0f)
                quadToRelative(0.0f, 0.43f, -0.29f, 0.71f)
                reflectiveQuadTo(18.0f, 23.0f)
                reflectiveQuadToRelative(-0.71f, -0.29f)
                quadTo(17.0f, 22.43f, 17.0f, 22.0f)
                lineTo(17.0f, 20.0f)
                close()
                // These are three dots of radius 1, centered at (8, 16), (8, 12) and (8, 8). Each
                // is made of eight quadratic segments and traced against the frame's direction, so
                // each is cut out.
                moveTo(8.71f, 16.71f)
                quadTo(9.0f, 16.43f, 9.0f, 16.0f)
                reflectiveQuadTo(8.71f, 15.29f)
                reflectiveQuadTo(8.0f, 15.0f)
                quadToRelative(-0.42f, 0.0f, -0.71f, 0.29f)
                reflectiveQuadTo(7.0f, 16.0f)
                reflectiveQuadToRelative(0.29f, 0.71f)
                reflectiveQuadTo(8.0f, 17.0f)
                reflectiveQuadToRelative(0.71f, -0.29f)
                close()
                moveTo(8.71f, 12.71f)
                quadTo(9.0f, 12.43f, 9.0f, 12.0f)
                reflectiveQuadTo(8.71f, 11.29f)
                reflectiveQuadTo(8.0f, 11.0f)
                quadToRelative(-0.42f, 0.0f, -0.71f, 0.29f)
                reflectiveQuadTo(7.0f, 12.0f)
                reflectiveQuadToRelative(0.29f, 0.71f)
                reflectiveQuadTo(8.0f, 13.0f)
                reflectiveQuadToRelative(0.71f, -0.29f)
                close()
                moveTo(8.71f, 8.71f)
                quadTo(9.0f, 8.42f, 9.0f, 8.0f)
                quadTo(9.0f, 7.57f, 8.71f, 7.29f)
                reflectiveQuadTo(8.0f, 7.0f)
                quadTo(7.58f, 7.0f, 7.29f, 7.29f)
                reflectiveQuadTo(7.0f, 8.0f)
                quadTo(7.0f, 8.42f, 7.29f, 8.71f)
                reflectiveQuadTo(8.0f, 9.0f)
                reflectiveQuadTo(8.71f, 8.71f)
                close()
                // The frame outline starts at the bottom left. It goes up the left edge and across
                // the top, then down the right edge, which is clockwise on screen.
                moveTo(5.0f, 21.0f)
                quadToRelative(-0.83f, 0.0f, -1.41f, -0.59f)
                reflectiveQuadTo(3.0f, 19.0f)
                lineTo(3.0f, 5.0f)
                quadTo(3.0f, 4.17f, 3.59f, 3.59f)
                reflectiveQuadTo(5.0f, 3.0f)
                lineTo(19.0f, 3.0f)
                quadToRelative(0.83f, 0.0f, 1.41f, 0.59f)
                reflectiveQuadTo(21.0f, 5.0f)
                // From (21, 5), this stops the right edge at (21, 12.52). The outline then curves
                // inward through (19.8, 13.3) and (18.0, 13.02) to (13.55, 15.0), which leaves the
                // lower-right corner to the plus sign.
                verticalLineToRelative(7.52f)
                quadToRelative(0.0f, 0.45f, -0.39f, 0.7f)
                reflectiveQuadTo(19.8f, 13.3f)
                quadToRelative(-0.43f, -0.13f, -0.89f, -0.2f)
                quadTo(18.45f, 13.02f, 18.0f, 13.02f)
                quadToRelative(-1.32f, 0.0f, -2.47f, 0.53f)
                reflectiveQuadTo(13.55f, 15.0f)
                // The outline runs left to (12, 15) and rounds down to (12, 17), so the unfilled
                // area takes the shape of a third bar's rounded end. It then drops through (12,
                // 19) to (11.15, 21) and closes along the bottom edge.
                lineTo(12.0f, 15.0f)
                quadToRelative(-0.42f, 0.0f, -0.71f, 0.29f)
                reflectiveQuadTo(11.0f, 16.0f)
                reflectiveQuadToRelative(0.29f, 0.71f)
                reflectiveQuadTo(12.0f, 17.0f)
                horizontalLineToRelative(0.35f)
                quadToRelative(-0.18f, 0.48f, -0.26f, 0.98f)
                reflectiveQuadTo(12.0f, 19.0f)
                quadToRelative(0.0f, 0.2f, 0.01f, 0.43f)
                reflectiveQuadToRelative(0.04f, 0.43f)
                quadToRelative(0.05f, 0.45f, -0.21f, 0.8f)
                reflectiveQuadTo(11.15f, 21.0f)
                lineTo(5.0f, 21.0f)
                close()
            }
        }.build()
        // Returns the vector stored above; every later call gets the same instance.
        return _materialSymbolsRoundedListAltAdd!!
    }

/**
 * Cache for the built vector; it stays null until the first read, and this file never clears it.
 */
private var _materialSymbolsRoundedListAltAdd: ImageVector? = null
