/*
 * Builds a 24 by 24 globe-style vector icon on first access and keeps it in a file-private field,
 * so later reads of Icons.MaterialSymbolsRoundedLanguage return the same ImageVector. The getter
 * checks the field and runs an ImageVector.Builder only while the field is null, then stores the
 * result and returns it. The builder draws one black filled path. That path is a round outline
 * plus nine inner shapes, all traced in the direction opposite to the outline, so the NonZero fill
 * turns them into holes.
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

val Icons.MaterialSymbolsRoundedLanguage: ImageVector
    get() {
        // After the first build, this returns the stored instance without rebuilding; the null
        // check just above is what lets the !! hold.
        if (_materialSymbolsRoundedLanguage != null) {
            return _materialSymbolsRoundedLanguage!!
        }
        // The viewport is 24 by 24 and the default size is 24 dp, so at default size one path unit
        // maps to one dp.
        _materialSymbolsRoundedLanguage = Builder(
            name = "MaterialSymbolsRoundedLanguage", defaultWidth = 24.0.dp,
            defaultHeight = 24.0.dp, viewportWidth = 24.0f, viewportHeight =
                24.0f
        ).apply {
            // The fill is opaque black ARGB and stroke is null, so the stroke width, cap, join and
            // miter values have no visible effect. Under NonZero, a region whose windings cancel
            // stays unfilled, which is how the inner shapes become holes.
            path(
                fill = SolidColor(Color(0xFF000000)), stroke = null, strokeLineWidth = 0.0f,
                strokeLineCap = Butt, strokeLineJoin = Miter, strokeLineMiter = 4.0f,
                pathFillType = NonZero
            ) {
                moveTo(8.13f, 21.21f)
                quadTo(6.3f, 20.43f, 4.94f, 19.06f)
                quadTo(3.58f, 17.7f, 2.79f, 15.88f)
                // reflectiveQuadTo mirrors the previous control point through the current point:
                // control (3.58, 17.7) mirrored through (2.79, 15.88) gives (2.0, 14.06), so the
                // curve reaches (2.0, 11.99) with no corner.
                reflectiveQuadTo(2.0f, 11.99f)
                reflectiveQuadTo(2.79f, 8.11f)
                reflectiveQuadTo(4.94f, 4.94f)
                reflectiveQuadTo(8.13f, 2.79f)
                reflectiveQuadTo(12.01f, 2.0f)
                // Relative to (12.01, 2.0), this ends at (15.89, 2.79); the next two relative
                // steps continue to (19.06, 4.94) and (21.21, 8.11).
                reflectiveQuadToRelative(3.88f, 0.79f)
                reflectiveQuadToRelative(3.17f, 2.15f)
                reflectiveQuadToRelative(2.15f, 3.17f)
                reflectiveQuadTo(22.0f, 11.99f)
                reflectiveQuadToRelative(-0.79f, 3.89f)
                reflectiveQuadToRelative(-2.15f, 3.19f)
                reflectiveQuadToRelative(-3.17f, 2.15f)
                reflectiveQuadTo(12.01f, 22.0f)
                reflectiveQuadTo(8.13f, 21.21f)
                close()
                // The first inner shape is a pointed region between y 16 and its tip at (12.0,
                // 19.95). It is traced bottom, right, left, which runs against the outline's
                // direction.
                moveTo(12.0f, 19.95f)
                quadToRelative(0.65f, -0.9f, 1.13f, -1.88f)
                reflectiveQuadTo(13.9f, 16.0f)
                lineTo(10.1f, 16.0f)
                quadToRelative(0.3f, 1.1f, 0.77f, 2.07f)
                reflectiveQuadTo(12.0f, 19.95f)
                close()
                moveTo(9.4f, 19.55f)
                quadTo(8.95f, 18.73f, 8.61f, 17.84f)
                reflectiveQuadTo(8.05f, 16.0f)
                lineTo(5.1f, 16.0f)
                quadToRelative(0.72f, 1.25f, 1.81f, 2.18f)
                reflectiveQuadTo(9.4f, 19.55f)
                close()
                moveTo(14.6f, 19.55f)
                quadTo(16.0f, 19.1f, 17.09f, 18.18f)
                reflectiveQuadTo(18.9f, 16.0f)
                lineTo(15.95f, 16.0f)
                quadToRelative(-0.22f, 0.95f, -0.56f, 1.84f)
                quadToRelative(-0.34f, 0.89f, -0.79f, 1.71f)
                close()
                // Three bands between y 10 and 14 come next: x 4.0 to 7.65, 9.5 to 14.5 and 16.35
                // to 20.0. The filled gaps between them stay as vertical strips.
                moveTo(4.25f, 14.0f)
                horizontalLineToRelative(3.4f)
                quadTo(7.58f, 13.5f, 7.54f, 13.01f)
                reflectiveQuadTo(7.5f, 12.0f)
                reflectiveQuadTo(7.54f, 10.99f)
                reflectiveQuadTo(7.65f, 10.0f)
                lineTo(4.25f, 10.0f)
                quadTo(4.13f, 10.5f, 4.06f, 10.99f)
                quadTo(4.0f, 11.48f, 4.0f, 12.0f)
                quadToRelative(0.0f, 0.52f, 0.06f, 1.01f)
                reflectiveQuadTo(4.25f, 14.0f)
                close()
                moveTo(9.65f, 14.0f)
                horizontalLineToRelative(4.7f)
                quadToRelative(0.07f, -0.5f, 0.11f, -0.99f)
                reflectiveQuadTo(14.5f, 12.0f)
                reflectiveQuadTo(14.46f, 10.99f)
                reflectiveQuadTo(14.35f, 10.0f)
                lineTo(9.65f, 10.0f)
                quadTo(9.58f, 10.5f, 9.54f, 10.99f)
                quadTo(9.5f, 11.48f, 9.5f, 12.0f)
                quadToRelative(0.0f, 0.52f, 0.04f, 1.01f)
                quadTo(9.58f, 13.5f, 9.65f, 14.0f)
                close()
                moveTo(16.35f, 14.0f)
                horizontalLineToRelative(3.4f)
                quadToRelative(0.13f, -0.5f, 0.19f, -0.99f)
                reflectiveQuadTo(20.0f, 12.0f)
                reflectiveQuadTo(19.94f, 10.99f)
                reflectiveQuadTo(19.75f, 10.0f)
                horizontalLineToRelative(-3.4f)
                quadToRelative(0.07f, 0.5f, 0.11f, 0.99f)
                quadTo(16.5f, 11.48f, 16.5f, 12.0f)
                quadToRelative(0.0f, 0.52f, -0.04f, 1.01f)
                reflectiveQuadTo(16.35f, 14.0f)
                close()
                // The last three shapes mirror the three below y 16 across y 12; for example, the
                // tip (12.0, 19.95) maps to (12.0, 4.05).
                moveTo(15.95f, 8.0f)
                lineTo(18.9f, 8.0f)
                quadTo(18.18f, 6.75f, 17.09f, 5.82f)
                reflectiveQuadTo(14.6f, 4.45f)
                quadToRelative(0.45f, 0.82f, 0.79f, 1.71f)
                reflectiveQuadTo(15.95f, 8.0f)
                close()
                moveTo(10.1f, 8.0f)
                horizontalLineToRelative(3.8f)
                quadTo(13.6f, 6.9f, 13.13f, 5.93f)
                reflectiveQuadTo(12.0f, 4.05f)
                quadToRelative(-0.65f, 0.9f, -1.13f, 1.88f)
                reflectiveQuadTo(10.1f, 8.0f)
                close()
                moveTo(5.1f, 8.0f)
                lineTo(8.05f, 8.0f)
                quadTo(8.28f, 7.05f, 8.61f, 6.16f)
                reflectiveQuadTo(9.4f, 4.45f)
                quadTo(8.0f, 4.9f, 6.91f, 5.82f)
                reflectiveQuadTo(5.1f, 8.0f)
                close()
            }
        }.build()
        // Returns the instance just stored, so the first call and later calls give the same
        // object.
        return _materialSymbolsRoundedLanguage!!
    }

/**
 * Cache that stays null until the getter first runs; no code in this file resets it.
 */
private var _materialSymbolsRoundedLanguage: ImageVector? = null
