/*
 * Supplies a 24 by 24 filled vector icon on Icons: a rounded square set inside a circle. The
 * getter builds the ImageVector on the first read and stores it in the private field. Later reads
 * return that stored instance. Both shapes are subpaths of one opaque black, NonZero-filled path.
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

public val Icons.MaterialSymbolsRoundedStopCircle: ImageVector
    get() {
        // Once the field is set, the vector is returned as it is and never rebuilt.
        if (_materialSymbolsRoundedStopCircle != null) {
            return _materialSymbolsRoundedStopCircle!!
        }
        _materialSymbolsRoundedStopCircle = Builder(
            name = "MaterialSymbolsRoundedStopCircle", defaultWidth = 24.0.dp, defaultHeight =
                24.0.dp, viewportWidth = 24.0f, viewportHeight = 24.0f
        ).apply {
            // The square winds counterclockwise on screen (bottom, right, top, left), while the
            // circle winds clockwise (bottom, left, top, right). Under NonZero fill their windings
            // cancel inside the square, so it shows as a hole in the disc.
            path(
                fill = SolidColor(Color(0xFF000000)), stroke = null, strokeLineWidth = 0.0f,
                strokeLineCap = Butt, strokeLineJoin = Miter, strokeLineMiter = 4.0f,
                pathFillType = NonZero
            ) {
                // The square spans (8,8) to (16,16) with corners rounded over one unit. For
                // example, from (15,16) the curve uses control (15.43,16) to reach (15.71,15.71),
                // then mirrors that control to end at (16,15).
                moveTo(9.0f, 16.0f)
                horizontalLineToRelative(6.0f)
                quadToRelative(0.43f, 0.0f, 0.71f, -0.29f)
                reflectiveQuadTo(16.0f, 15.0f)
                lineTo(16.0f, 9.0f)
                quadToRelative(0.0f, -0.43f, -0.29f, -0.71f)
                reflectiveQuadTo(15.0f, 8.0f)
                lineTo(9.0f, 8.0f)
                quadTo(8.58f, 8.0f, 8.29f, 8.29f)
                reflectiveQuadTo(8.0f, 9.0f)
                verticalLineToRelative(6.0f)
                quadToRelative(0.0f, 0.42f, 0.29f, 0.71f)
                quadTo(8.58f, 16.0f, 9.0f, 16.0f)
                close()
                // The circle has radius 10 around (12,12) and runs from y 2 to 22. It is
                // approximated by quadratic segments starting at its bottom point.
                moveTo(12.0f, 22.0f)
                quadToRelative(-2.07f, 0.0f, -3.9f, -0.79f)
                quadToRelative(-1.82f, -0.79f, -3.17f, -2.14f)
                quadTo(3.58f, 17.73f, 2.79f, 15.9f)
                reflectiveQuadTo(2.0f, 12.0f)
                quadTo(2.0f, 9.92f, 2.79f, 8.1f)
                quadTo(3.58f, 6.27f, 4.93f, 4.93f)
                quadTo(6.28f, 3.57f, 8.1f, 2.79f)
                quadTo(9.93f, 2.0f, 12.0f, 2.0f)
                reflectiveQuadToRelative(3.9f, 0.79f)
                reflectiveQuadToRelative(3.17f, 2.14f)
                quadToRelative(1.35f, 1.35f, 2.14f, 3.17f)
                quadTo(22.0f, 9.92f, 22.0f, 12.0f)
                reflectiveQuadToRelative(-0.79f, 3.9f)
                reflectiveQuadToRelative(-2.14f, 3.17f)
                quadToRelative(-1.35f, 1.35f, -3.17f, 2.14f)
                reflectiveQuadTo(12.0f, 22.0f)
                close()
            }
        }
            .build()
        // This returns the instance that build() produced on the statement above.
        return _materialSymbolsRoundedStopCircle!!
    }

/**
 * This holds the built icon after the first read and is null before it.
 */
private var _materialSymbolsRoundedStopCircle: ImageVector? = null
