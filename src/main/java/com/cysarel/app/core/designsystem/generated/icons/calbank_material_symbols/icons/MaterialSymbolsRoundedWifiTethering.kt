/*
 * Supplies a 24 by 24 dp icon that is built on first access and then cached, in the same way as
 * the other icon getters. One black path holds three closed contours around the centre (12, 13).
 * The outer arc band lies between radius 10 and radius 8, the middle band between radius 6 and
 * radius 4, and a solid dot has radius 2. Both bands are open at the bottom and have rounded tips.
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

public val Icons.MaterialSymbolsRoundedWifiTethering: ImageVector
    get() {
        // Every read after the first returns the stored vector without running the builder again.
        if (_materialSymbolsRoundedWifiTethering != null) {
            return _materialSymbolsRoundedWifiTethering!!
        }
        // Path units map 1:1 to dp at the default 24 dp size.
        _materialSymbolsRoundedWifiTethering = ImageVector.Builder(
            name = "MaterialSymbolsRoundedWifiTethering",
            defaultWidth = 24.dp,
            defaultHeight = 24.dp,
            viewportWidth = 24f,
            viewportHeight = 24f,
        ).apply {
            // The stroke is null, so only the opaque black NonZero fill is drawn.
            path(
                fill = SolidColor(Color(0xFF000000)),
                stroke = null,
                strokeLineWidth = 0f,
                strokeLineCap = StrokeCap.Butt,
                strokeLineJoin = StrokeJoin.Miter,
                strokeLineMiter = 4f,
                pathFillType = PathFillType.NonZero,
            ) {
                // The outer band starts at its lower-left tip. Relative commands add offsets to
                // the current point, so the next curve ends at (5.83 - 0.72, 19.52 + 0.3) = (5.11,
                // 19.82).
                moveTo(5.83f, 19.52f)
                quadToRelative(-0.3f, 0.3f, -0.72f, 0.3f)
                reflectiveQuadTo(4.4f, 19.5f)
                quadToRelative(-1.13f, -1.32f, -1.76f, -2.98f)
                quadTo(2f, 14.88f, 2f, 13f)
                quadToRelative(0f, -2.08f, 0.79f, -3.9f)
                quadTo(3.58f, 7.27f, 4.93f, 5.93f)
                quadTo(6.28f, 4.57f, 8.1f, 3.79f)
                // The curve reaches the top of the outer edge at (12, 3), which is radius 10 above
                // the centre. The next reflective curve mirrors (9.93, 3) to (14.07, 3) and so
                // keeps the top smooth.
                quadTo(9.93f, 3f, 12f, 3f)
                reflectiveQuadToRelative(3.9f, 0.79f)
                reflectiveQuadToRelative(3.17f, 2.14f)
                quadToRelative(1.35f, 1.35f, 2.14f, 3.17f)
                reflectiveQuadTo(22f, 13f)
                quadToRelative(0f, 1.88f, -0.64f, 3.52f)
                quadToRelative(-0.64f, 1.65f, -1.76f, 2.98f)
                quadToRelative(-0.27f, 0.32f, -0.69f, 0.34f)
                reflectiveQuadTo(18.2f, 19.55f)
                quadToRelative(-0.27f, -0.28f, -0.27f, -0.7f)
                reflectiveQuadTo(18.2f, 18.1f)
                // After rounding the right tip, the path returns along the inner edge, which
                // passes through (20, 13) and (12, 5), both radius 8 from the centre.
                quadToRelative(0.85f, -1.05f, 1.33f, -2.35f)
                reflectiveQuadTo(20f, 13f)
                quadToRelative(0f, -3.35f, -2.32f, -5.68f)
                reflectiveQuadTo(12f, 5f)
                reflectiveQuadTo(6.33f, 7.32f)
                reflectiveQuadTo(4f, 13f)
                quadToRelative(0f, 1.45f, 0.48f, 2.74f)
                reflectiveQuadToRelative(1.35f, 2.34f)
                quadTo(6.1f, 18.4f, 6.11f, 18.81f)
                reflectiveQuadTo(5.83f, 19.52f)
                close()
                // The middle band's outer edge passes through (6, 13) and (18, 13), at radius 6.
                // Its inner edge passes through (8, 13) and (16, 13), at radius 4, so the band is
                // 2 units wide, the same as the outer band.
                moveTo(8.65f, 16.7f)
                quadTo(8.35f, 17f, 7.93f, 17.01f)
                reflectiveQuadTo(7.25f, 16.68f)
                quadToRelative(-0.57f, -0.78f, -0.91f, -1.7f)
                reflectiveQuadTo(6f, 13f)
                quadToRelative(0f, -2.5f, 1.75f, -4.25f)
                reflectiveQuadTo(12f, 7f)
                reflectiveQuadToRelative(4.25f, 1.75f)
                reflectiveQuadTo(18f, 13f)
                quadToRelative(0f, 1.05f, -0.34f, 1.99f)
                reflectiveQuadToRelative(-0.91f, 1.69f)
                quadTo(16.5f, 17f, 16.08f, 17.01f)
                reflectiveQuadToRelative(-0.72f, -0.29f)
                quadToRelative(-0.28f, -0.28f, -0.29f, -0.7f)
                reflectiveQuadToRelative(0.24f, -0.77f)
                quadToRelative(0.32f, -0.5f, 0.51f, -1.06f)
                reflectiveQuadTo(16f, 13f)
                quadToRelative(0f, -1.65f, -1.17f, -2.83f)
                reflectiveQuadTo(12f, 9f)
                reflectiveQuadTo(9.18f, 10.17f)
                reflectiveQuadTo(8f, 13f)
                quadToRelative(0f, 0.65f, 0.19f, 1.2f)
                reflectiveQuadTo(8.7f, 15.25f)
                quadToRelative(0.25f, 0.35f, 0.24f, 0.76f)
                quadTo(8.93f, 16.43f, 8.65f, 16.7f)
                close()
                // The solid dot spans x 10 to 14 and y 11 to 15.
                moveTo(10.59f, 14.41f)
                quadTo(10f, 13.83f, 10f, 13f)
                // The control point (10, 13.83) is mirrored about (10, 13), which gives (10,
                // 12.17), and the curve ends at (10.59, 11.59). The dot is built from eight such
                // curves.
                reflectiveQuadToRelative(0.59f, -1.41f)
                reflectiveQuadTo(12f, 11f)
                reflectiveQuadToRelative(1.41f, 0.59f)
                quadTo(14f, 12.18f, 14f, 13f)
                reflectiveQuadToRelative(-0.59f, 1.41f)
                reflectiveQuadTo(12f, 15f)
                reflectiveQuadToRelative(-1.41f, -0.59f)
                close()
            }
        }.build()
        // The assignment above has just stored the built vector, so the non-null assertion holds
        // here.
        return _materialSymbolsRoundedWifiTethering!!
    }

/**
 * This backing cache stays null until the getter is first read.
 */
private var _materialSymbolsRoundedWifiTethering: ImageVector? = null
