/*
 * Supplies a 24 by 24 filled vector icon on Icons, made of two curved bands that each end in a
 * square corner. The getter builds the ImageVector once on the first read and caches it in the
 * private field at the end of the file. Later reads return that cached instance. Both bands are
 * closed subpaths of one opaque black path with NonZero fill. The second band repeats the first
 * turned a half turn about (12,12).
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

public val Icons.MaterialSymbolsRoundedSync: ImageVector
    get() {
        // A cached vector is returned directly, which skips the path construction below.
        if (_materialSymbolsRoundedSync != null) {
            return _materialSymbolsRoundedSync!!
        }
        // The 24dp default size matches the 24-unit viewport, so path coordinates read directly as
        // dp at the default size.
        _materialSymbolsRoundedSync = Builder(name = "MaterialSymbolsRoundedSync", defaultWidth =
            24.0.dp, defaultHeight = 24.0.dp, viewportWidth = 24.0f, viewportHeight = 24.0f).apply {
            // The path is filled with no stroke; with stroke null and width 0, the cap, join and
            // miter values are never drawn.
            path(fill = SolidColor(Color(0xFF000000)), stroke = null, strokeLineWidth = 0.0f,
                    strokeLineCap = Butt, strokeLineJoin = Miter, strokeLineMiter = 4.0f,
                    pathFillType = NonZero) {
                moveTo(6.0f, 12.05f)
                quadToRelative(0.0f, 1.13f, 0.43f, 2.19f)
                reflectiveQuadToRelative(1.32f, 1.83f)
                lineToRelative(0.25f, 0.25f)
                lineTo(8.0f, 15.0f)
                quadToRelative(0.0f, -0.42f, 0.29f, -0.71f)
                reflectiveQuadTo(9.0f, 14.0f)
                quadToRelative(0.43f, 0.0f, 0.71f, 0.29f)
                reflectiveQuadTo(10.0f, 15.0f)
                // The vertical leg runs from (10,15) down to (10,19); the corner's outer point
                // sits at (10,20) after rounding.
                verticalLineToRelative(4.0f)
                quadToRelative(0.0f, 0.43f, -0.29f, 0.71f)
                reflectiveQuadTo(9.0f, 20.0f)
                lineTo(5.0f, 20.0f)
                quadToRelative(-0.42f, 0.0f, -0.71f, -0.29f)
                reflectiveQuadTo(4.0f, 19.0f)
                quadToRelative(0.0f, -0.43f, 0.29f, -0.71f)
                reflectiveQuadTo(5.0f, 18.0f)
                // This moves from (5,18) to (6.75,18), and the next relative line steps back to
                // (6.35,17.65), where the outer curve of the band starts.
                horizontalLineToRelative(1.75f)
                lineToRelative(-0.4f, -0.35f)
                quadToRelative(-1.3f, -1.15f, -1.82f, -2.62f)
                reflectiveQuadTo(4.0f, 12.05f)
                quadToRelative(0.0f, -2.35f, 1.2f, -4.26f)
                reflectiveQuadToRelative(3.23f, -2.94f)
                quadToRelative(0.35f, -0.2f, 0.73f, -0.03f)
                reflectiveQuadToRelative(0.52f, 0.58f)
                quadToRelative(0.12f, 0.37f, -0.02f, 0.75f)
                reflectiveQuadToRelative(-0.48f, 0.57f)
                quadToRelative(-1.45f, 0.8f, -2.32f, 2.22f)
                reflectiveQuadTo(6.0f, 12.05f)
                close()
                // The second band mirrors the first through (12,12): each point (x,y) maps to
                // roughly (24−x, 24−y). For example, the start (6,12.05) becomes (18,11.95), and
                // the corner leg end (10,19) becomes (14,5).
                moveTo(18.0f, 11.95f)
                quadToRelative(0.0f, -1.12f, -0.42f, -2.19f)
                reflectiveQuadTo(16.25f, 7.8f)
                lineTo(16.0f, 7.55f)
                lineTo(16.0f, 9.0f)
                quadToRelative(0.0f, 0.42f, -0.29f, 0.71f)
                reflectiveQuadTo(15.0f, 10.0f)
                quadToRelative(-0.42f, 0.0f, -0.71f, -0.29f)
                reflectiveQuadTo(14.0f, 9.0f)
                lineTo(14.0f, 5.0f)
                quadToRelative(0.0f, -0.43f, 0.29f, -0.71f)
                reflectiveQuadTo(15.0f, 4.0f)
                horizontalLineToRelative(4.0f)
                quadToRelative(0.43f, 0.0f, 0.71f, 0.29f)
                reflectiveQuadTo(20.0f, 5.0f)
                quadToRelative(0.0f, 0.42f, -0.29f, 0.71f)
                reflectiveQuadTo(19.0f, 6.0f)
                // This moves from (19,6) to (17.25,6), the half-turn counterpart of (6.75,18) in
                // the first band.
                horizontalLineToRelative(-1.75f)
                lineToRelative(0.4f, 0.35f)
                quadToRelative(1.22f, 1.23f, 1.79f, 2.66f)
                reflectiveQuadTo(20.0f, 11.95f)
                quadToRelative(0.0f, 2.35f, -1.2f, 4.26f)
                reflectiveQuadToRelative(-3.22f, 2.94f)
                // The inner-edge control values differ by about 0.01 from the first band, so the
                // two halves are near mirrors rather than exact ones.
                quadToRelative(-0.35f, 0.2f, -0.74f, 0.03f)
                reflectiveQuadToRelative(-0.51f, -0.58f)
                quadToRelative(-0.13f, -0.37f, 0.01f, -0.75f)
                reflectiveQuadToRelative(0.49f, -0.58f)
                quadToRelative(1.45f, -0.8f, 2.31f, -2.21f)
                reflectiveQuadTo(18.0f, 11.95f)
                close()
            }
        }
        .build()
        // This returns the instance that build() just produced.
        return _materialSymbolsRoundedSync!!
    }

/**
 * This stays null until the first read and then holds the single built vector that the getter
 * returns.
 */
private var _materialSymbolsRoundedSync: ImageVector? = null
