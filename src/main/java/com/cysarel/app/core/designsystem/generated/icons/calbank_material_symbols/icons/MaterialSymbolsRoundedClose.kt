/*
 * Supplies a 24 by 24 dp vector icon through an extension property on Icons. The getter builds the
 * ImageVector on its first read, stores it in the file-private field and then returns that cached
 * instance every time. One filled path traces a cross of four rounded arms meeting at a centre
 * point.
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
 * Null until first built by the getter, and it keeps that vector from then on.
 */
private var _materialSymbolsRoundedClose: ImageVector? = null

/**
 * @formatter:off
 */
val Icons.MaterialSymbolsRoundedClose: ImageVector
    get() {
        // No smart cast is possible on a mutable top-level var, so the cached value is returned
        // with !!.
        if (_materialSymbolsRoundedClose != null) {
            return _materialSymbolsRoundedClose!!
        }

        _materialSymbolsRoundedClose =
            Builder(
                name = "MaterialSymbolsRoundedClose",
                defaultWidth = 24.0.dp,
                defaultHeight = 24.0.dp,
                viewportWidth = 24.0f,
                viewportHeight = 24.0f
            ).apply {
                // Only the black non-zero fill is drawn, because stroke is null.
                path(
                    fill = SolidColor(Color(0xFF000000)),
                    stroke = null,
                    strokeLineWidth = 0.0f,
                    strokeLineCap = StrokeCap.Butt,
                    strokeLineJoin = StrokeJoin.Miter,
                    strokeLineMiter = 4.0f,
                    pathFillType = NonZero
                ) {
                    // The path starts at the notch (12,13.4). Together with (10.6,12), (12,10.6)
                    // and (13.4,12), it forms four inner corners, each 1.4 from the centre
                    // (12,12).
                    moveTo(12.0f, 13.4f)
                    lineTo(7.1f, 18.3f)
                    quadToRelative(-0.28f, 0.27f, -0.7f, 0.27f)
                    reflectiveQuadTo(5.7f, 18.3f)
                    quadToRelative(-0.27f, -0.28f, -0.27f, -0.7f)
                    reflectiveQuadTo(5.7f, 16.9f)
                    lineTo(10.6f, 12.0f)
                    lineTo(5.7f, 7.1f)
                    quadTo(5.43f, 6.82f, 5.43f, 6.4f)
                    reflectiveQuadTo(5.7f, 5.7f)
                    reflectiveQuadTo(6.4f, 5.43f)
                    reflectiveQuadTo(7.1f, 5.7f)
                    lineTo(12.0f, 10.6f)
                    // From the top notch (12,10.6), this relative line ends at (16.9,5.7), the
                    // edge of the upper-right arm.
                    lineToRelative(4.9f, -4.9f)
                    quadToRelative(0.27f, -0.27f, 0.7f, -0.27f)
                    reflectiveQuadTo(18.3f, 5.7f)
                    reflectiveQuadToRelative(0.27f, 0.7f)
                    reflectiveQuadTo(18.3f, 7.1f)
                    lineTo(13.4f, 12.0f)
                    // From the right notch (13.4,12), this relative line ends at (18.3,16.9), the
                    // edge of the lower-right arm.
                    lineToRelative(4.9f, 4.9f)
                    quadToRelative(0.27f, 0.28f, 0.27f, 0.7f)
                    quadToRelative(0.0f, 0.42f, -0.27f, 0.7f)
                    reflectiveQuadToRelative(-0.7f, 0.27f)
                    reflectiveQuadTo(16.9f, 18.3f)
                    // The absolute line returns exactly to the start point, so close() adds no
                    // extra segment.
                    lineTo(12.0f, 13.4f)
                    close()
                }
            }
                .build()

        return _materialSymbolsRoundedClose!!
    }
