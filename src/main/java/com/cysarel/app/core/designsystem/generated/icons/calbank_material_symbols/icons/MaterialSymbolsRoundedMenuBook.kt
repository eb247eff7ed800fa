/*
 * Builds a 24 by 24 solid black vector icon once and keeps it in a file-level variable, so only
 * the first read of the property pays for building it. On a cache miss the getter runs
 * ImageVector.Builder, adds one path, builds it and stores the result before returning it. The
 * path's five subpaths share a NonZero fill: an outer outline, a page region wound the other way
 * so that it shows as a cut-out, and three bars wound like the outline so that they fill again
 * inside that cut-out.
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
 * Null until the getter's first build. After that, every read returns this instance, because it is
 * private to the file and nothing else assigns it.
 */
private var materialSymbolsRoundedMenuBookCache: ImageVector? = null

public val Icons.MaterialSymbolsRoundedMenuBook: ImageVector
    get() {
        // Copying the var into a local lets the null check smart-cast it to non-null, which Kotlin
        // does not allow on a mutable top-level var.
        val cached = materialSymbolsRoundedMenuBookCache
        if (cached != null) return cached
        // A 24 dp default size over a 24-unit viewport means one path unit is one dp at the
        // default size. Other sizes scale every coordinate together.
        return ImageVector.Builder(
            name = "MaterialSymbolsRoundedMenuBook",
            defaultWidth = 24.0.dp,
            defaultHeight = 24.0.dp,
            viewportWidth = 24.0f,
            viewportHeight = 24.0f,
        ).apply {
            // Because stroke is null, only the fill is drawn and the stroke settings below have no
            // visible effect. Under NonZero, a subpath wound against the one around it leaves a
            // hole.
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
                // Right page subpath, traced counterclockwise on screen against the clockwise
                // outer outline, so its area is left empty. For example, quadToRelative from (13,
                // 17.05) sets the control at (14.1, 16.52) and ends at (15.21, 16.26).
                // reflectiveQuadTo then mirrors that control through the end point to (16.32,
                // 16.0).
                moveTo(13.0f, 17.05f)
                quadToRelative(1.1f, -0.53f, 2.21f, -0.79f)
                reflectiveQuadTo(17.5f, 16.0f)
                quadToRelative(0.9f, 0.0f, 1.76f, 0.15f)
                reflectiveQuadTo(21.0f, 16.6f)
                lineTo(21.0f, 6.7f)
                quadToRelative(-0.82f, -0.35f, -1.71f, -0.52f)
                reflectiveQuadTo(17.5f, 6.0f)
                quadToRelative(-1.18f, 0.0f, -2.32f, 0.3f)
                reflectiveQuadTo(13.0f, 7.2f)
                // Rising 9.85 from y 7.2 lands exactly back on the start (13, 17.05), so close
                // adds no extra edge.
                verticalLineToRelative(9.85f)
                close()
                // Outer outline, from the bottom middle leftward, up the side at x 1, across the
                // top and down the side at x 23. The cut-out and bars are wound relative to this
                // clockwise order, so reversing it would flip which areas fill.
                moveTo(11.34f, 19.39f)
                quadToRelative(-0.31f, -0.09f, -0.59f, -0.24f)
                quadTo(9.78f, 18.58f, 8.7f, 18.29f)
                reflectiveQuadTo(6.5f, 18.0f)
                quadToRelative(-1.05f, 0.0f, -2.06f, 0.27f)
                reflectiveQuadTo(2.5f, 19.05f)
                quadToRelative(-0.52f, 0.27f, -1.01f, -0.03f)
                quadTo(1.0f, 18.73f, 1.0f, 18.15f)
                lineTo(1.0f, 6.1f)
                quadTo(1.0f, 5.82f, 1.14f, 5.57f)
                quadTo(1.28f, 5.32f, 1.55f, 5.2f)
                quadTo(2.73f, 4.63f, 3.96f, 4.31f)
                reflectiveQuadTo(6.5f, 4.0f)
                quadTo(7.95f, 4.0f, 9.34f, 4.38f)
                reflectiveQuadTo(12.0f, 5.5f)
                quadToRelative(1.28f, -0.75f, 2.66f, -1.13f)
                reflectiveQuadTo(17.5f, 4.0f)
                quadToRelative(1.3f, 0.0f, 2.54f, 0.31f)
                reflectiveQuadTo(22.45f, 5.2f)
                quadToRelative(0.27f, 0.13f, 0.41f, 0.38f)
                reflectiveQuadTo(23.0f, 6.1f)
                lineTo(23.0f, 18.15f)
                quadToRelative(0.0f, 0.58f, -0.49f, 0.88f)
                quadToRelative(-0.49f, 0.3f, -1.01f, 0.03f)
                quadToRelative(-0.92f, -0.5f, -1.94f, -0.78f)
                reflectiveQuadTo(17.5f, 18.0f)
                quadToRelative(-1.13f, 0.0f, -2.2f, 0.29f)
                reflectiveQuadToRelative(-2.05f, 0.86f)
                quadToRelative(-0.27f, 0.15f, -0.59f, 0.24f)
                quadTo(12.35f, 19.48f, 12.0f, 19.48f)
                reflectiveQuadToRelative(-0.66f, -0.09f)
                close()
                // First of three bars spanning x 14 to 20. It runs rightward along its top and
                // back leftward along its bottom, the outline's clockwise sense, so it refills
                // pixels inside the empty page.
                moveTo(14.0f, 8.77f)
                quadToRelative(0.0f, -0.22f, 0.16f, -0.46f)
                quadTo(14.33f, 8.07f, 14.53f, 8.0f)
                quadToRelative(0.72f, -0.25f, 1.45f, -0.38f)
                reflectiveQuadTo(17.5f, 7.5f)
                quadToRelative(0.5f, 0.0f, 0.99f, 0.06f)
                reflectiveQuadToRelative(0.96f, 0.16f)
                quadToRelative(0.22f, 0.05f, 0.39f, 0.25f)
                reflectiveQuadTo(20.0f, 8.42f)
                quadToRelative(0.0f, 0.43f, -0.27f, 0.63f)
                reflectiveQuadToRelative(-0.7f, 0.1f)
                quadToRelative(-0.35f, -0.07f, -0.74f, -0.11f)
                reflectiveQuadTo(17.5f, 9.0f)
                quadToRelative(-0.65f, 0.0f, -1.27f, 0.13f)
                reflectiveQuadToRelative(-1.2f, 0.32f)
                quadToRelative(-0.45f, 0.18f, -0.74f, -0.03f)
                quadTo(14.0f, 9.23f, 14.0f, 8.77f)
                close()
                moveTo(14.0f, 14.27f)
                quadToRelative(0.0f, -0.22f, 0.16f, -0.46f)
                reflectiveQuadToRelative(0.36f, -0.31f)
                quadToRelative(0.72f, -0.25f, 1.45f, -0.38f)
                reflectiveQuadTo(17.5f, 13.0f)
                quadToRelative(0.5f, 0.0f, 0.99f, 0.06f)
                reflectiveQuadToRelative(0.96f, 0.16f)
                quadToRelative(0.22f, 0.05f, 0.39f, 0.25f)
                reflectiveQuadTo(20.0f, 13.93f)
                quadToRelative(0.0f, 0.43f, -0.27f, 0.63f)
                reflectiveQuadToRelative(-0.7f, 0.1f)
                quadToRelative(-0.35f, -0.08f, -0.74f, -0.11f)
                reflectiveQuadTo(17.5f, 14.5f)
                quadToRelative(-0.65f, 0.0f, -1.27f, 0.11f)
                quadToRelative(-0.63f, 0.11f, -1.2f, 0.31f)
                quadToRelative(-0.45f, 0.18f, -0.74f, -0.01f)
                reflectiveQuadTo(14.0f, 14.27f)
                close()
                // The bars start at y 8.77, 11.52 and 14.27, which puts them an even 2.75 apart.
                // Moving this one breaks that spacing.
                moveTo(14.0f, 11.52f)
                quadToRelative(0.0f, -0.22f, 0.16f, -0.46f)
                reflectiveQuadToRelative(0.36f, -0.31f)
                quadToRelative(0.72f, -0.25f, 1.45f, -0.38f)
                reflectiveQuadToRelative(1.52f, -0.13f)
                quadToRelative(0.5f, 0.0f, 0.99f, 0.06f)
                reflectiveQuadToRelative(0.96f, 0.16f)
                quadToRelative(0.22f, 0.05f, 0.39f, 0.25f)
                reflectiveQuadTo(20.0f, 11.18f)
                quadToRelative(0.0f, 0.43f, -0.27f, 0.63f)
                reflectiveQuadToRelative(-0.7f, 0.1f)
                quadToRelative(-0.35f, -0.07f, -0.74f, -0.11f)
                reflectiveQuadTo(17.5f, 11.75f)
                quadToRelative(-0.65f, 0.0f, -1.27f, 0.13f)
                reflectiveQuadToRelative(-1.2f, 0.32f)
                quadToRelative(-0.45f, 0.18f, -0.74f, -0.03f)
                quadTo(14.0f, 11.98f, 14.0f, 11.52f)
                close()
            }
        }.build().also { materialSymbolsRoundedMenuBookCache = it }
    }
