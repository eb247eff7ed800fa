/*
 * Builds a 24 by 24 vector icon from one filled black path and caches it in a private file-level
 * variable, so the Icons extension getter does the path work only on its first call and then
 * returns the same ImageVector. On a cache miss the getter runs ImageVector.Builder, stores the
 * result and returns it. The path is a single closed outline of curves around viewport point
 * (12,12), reaching 2 and 22 on both axes.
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
 * Null until the first read of the getter below, then holds the built icon from that point on.
 */
private var _materialSymbolsRoundedTrackChanges: ImageVector? = null

val Icons.MaterialSymbolsRoundedTrackChanges: ImageVector
    get() {
        // Every call after the first returns here; !! is needed because Kotlin will not smart-cast
        // a mutable top-level property even right after a null check.
        if (_materialSymbolsRoundedTrackChanges != null) {
            return _materialSymbolsRoundedTrackChanges!!
        }
        // Viewport units map one to one onto dp at the default 24dp size; drawn at 48dp, each unit
        // becomes 2dp.
        _materialSymbolsRoundedTrackChanges = ImageVector.Builder(
            name = "MaterialSymbolsRoundedTrackChanges",
            defaultWidth = 24.dp,
            defaultHeight = 24.dp,
            viewportWidth = 24f,
            viewportHeight = 24f
        ).apply {
            // Only the fill paints, because stroke is null, so the stroke width, cap, join and
            // miter values have no visible effect.
            path(
                fill = SolidColor(Color.Black),
                stroke = null,
                strokeLineWidth = 0.0f,
                strokeLineCap = StrokeCap.Butt,
                strokeLineJoin = StrokeJoin.Miter,
                strokeLineMiter = 4.0f,
                pathFillType = PathFillType.NonZero
            ) {
                moveTo(8.1f, 21.21f)
                // Relative commands add offsets to the current point: from (8.1,21.21) this curve
                // has control (6.28,20.42) and ends at (4.93,19.07).
                quadToRelative(-1.82f, -0.79f, -3.17f, -2.14f)
                quadTo(3.58f, 17.73f, 2.79f, 15.9f)
                // A reflective curve mirrors the last control point through the current point:
                // (3.58,17.73) about (2.79,15.9) gives control (2.0,14.07) on the way to
                // (2.0,12.0).
                reflectiveQuadTo(2.0f, 12.0f)
                quadTo(2.0f, 9.92f, 2.79f, 8.1f)
                quadTo(3.58f, 6.27f, 4.93f, 4.93f)
                quadTo(6.28f, 3.57f, 8.1f, 2.79f)
                quadTo(9.93f, 2.0f, 12.0f, 2.0f)
                quadToRelative(0.43f, 0.0f, 0.71f, 0.29f)
                reflectiveQuadTo(13.0f, 3.0f)
                // From (13,3) this runs down to y 10.27 and leads into the small loop through
                // (14,12), (12,14) and (10,12).
                verticalLineToRelative(7.27f)
                quadToRelative(0.45f, 0.28f, 0.73f, 0.71f)
                reflectiveQuadTo(14.0f, 12.0f)
                quadToRelative(0.0f, 0.82f, -0.59f, 1.41f)
                reflectiveQuadTo(12.0f, 14.0f)
                reflectiveQuadToRelative(-1.41f, -0.59f)
                reflectiveQuadTo(10.0f, 12.0f)
                quadToRelative(0.0f, -0.58f, 0.28f, -1.03f)
                quadToRelative(0.28f, -0.45f, 0.72f, -0.7f)
                verticalLineTo(8.13f)
                quadTo(9.7f, 8.48f, 8.85f, 9.54f)
                reflectiveQuadTo(8.0f, 12.0f)
                quadToRelative(0.0f, 1.65f, 1.18f, 2.82f)
                reflectiveQuadTo(12.0f, 16.0f)
                reflectiveQuadToRelative(2.83f, -1.18f)
                reflectiveQuadTo(16.0f, 12.0f)
                quadToRelative(0.0f, -0.65f, -0.19f, -1.2f)
                reflectiveQuadTo(15.3f, 9.75f)
                quadTo(15.05f, 9.4f, 15.08f, 8.98f)
                reflectiveQuadToRelative(0.3f, -0.7f)
                quadToRelative(0.3f, -0.3f, 0.71f, -0.3f)
                reflectiveQuadToRelative(0.66f, 0.35f)
                quadToRelative(0.57f, 0.78f, 0.91f, 1.7f)
                reflectiveQuadTo(18.0f, 12.0f)
                quadToRelative(0.0f, 2.5f, -1.75f, 4.25f)
                reflectiveQuadTo(12.0f, 18.0f)
                reflectiveQuadTo(7.75f, 16.25f)
                reflectiveQuadTo(6.0f, 12.0f)
                quadTo(6.0f, 9.75f, 7.43f, 8.09f)
                quadTo(8.85f, 6.43f, 11.0f, 6.07f)
                // Climbs at x 11 to y 4.05 before the wider arc through (4,12), (12,20) and
                // (20,12).
                verticalLineTo(4.05f)
                quadTo(8.03f, 4.42f, 6.01f, 6.68f)
                quadTo(4.0f, 8.92f, 4.0f, 12.0f)
                quadToRelative(0.0f, 3.35f, 2.33f, 5.68f)
                reflectiveQuadTo(12.0f, 20.0f)
                reflectiveQuadToRelative(5.68f, -2.32f)
                reflectiveQuadTo(20.0f, 12.0f)
                quadToRelative(0.0f, -1.45f, -0.47f, -2.74f)
                quadToRelative(-0.48f, -1.29f, -1.35f, -2.34f)
                quadTo(17.9f, 6.6f, 17.9f, 6.18f)
                reflectiveQuadToRelative(0.3f, -0.73f)
                reflectiveQuadToRelative(0.71f, -0.29f)
                quadTo(19.33f, 5.18f, 19.6f, 5.5f)
                quadToRelative(1.13f, 1.32f, 1.76f, 2.97f)
                reflectiveQuadTo(22.0f, 12.0f)
                quadToRelative(0.0f, 2.07f, -0.79f, 3.9f)
                reflectiveQuadToRelative(-2.14f, 3.17f)
                quadToRelative(-1.35f, 1.35f, -3.17f, 2.14f)
                reflectiveQuadTo(12.0f, 22.0f)
                quadToRelative(-2.07f, 0.0f, -3.9f, -0.79f)
                // Joins the end of the outer edge through (22,12) and (12,22) back to the start
                // point (8.1,21.21).
                close()
            }
        }.build()
        return _materialSymbolsRoundedTrackChanges!!
    }
