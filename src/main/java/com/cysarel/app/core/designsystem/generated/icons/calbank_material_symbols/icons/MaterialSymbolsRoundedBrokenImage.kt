/*
 * Supplies a 24 by 24 dp vector icon as an extension property on Icons, built lazily. The first
 * read of the getter runs the ImageVector builder once and stores the result in the file-private
 * field. Every later read returns that same instance. The single filled path holds two closed
 * pieces, a lower and an upper one, whose facing edges zigzag without touching.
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
 * Null until the getter first runs, and only the getter assigns it, so after the first read it
 * keeps the built vector.
 */
private var _materialSymbolsRoundedBrokenImage: ImageVector? =
    null

/**
 * @formatter:off
 */
val Icons.MaterialSymbolsRoundedBrokenImage: ImageVector
    get() {
        // Kotlin cannot smart-cast a mutable top-level property after a null check, which is why
        // the !! is needed here.
        if (_materialSymbolsRoundedBrokenImage != null) {
            return _materialSymbolsRoundedBrokenImage!!
        }

        // Viewport and default size are both 24, so one path unit is one dp at the default size.
        _materialSymbolsRoundedBrokenImage =
            Builder(
                name = "MaterialSymbolsRoundedBrokenImage",
                defaultWidth = 24.0.dp,
                defaultHeight = 24.0.dp,
                viewportWidth = 24.0f,
                viewportHeight = 24.0f
            ).apply {
                // The fill is opaque black with the non-zero rule. Because stroke is null, the
                // width, cap, join and miter values have no visible effect.
                path(
                    fill = SolidColor(Color(0xFF000000)),
                    stroke = null,
                    strokeLineWidth = 0.0f,
                    strokeLineCap = StrokeCap.Butt,
                    strokeLineJoin = StrokeJoin.Miter,
                    strokeLineMiter = 4.0f,
                    pathFillType = NonZero
                ) {
                    // The lower piece starts at the bottom-left corner (5,21). The relative quad
                    // has its control at (4.17,21) and ends at (3.59,20.41). The reflective quad
                    // mirrors that control to about (3.01,19.82) and ends at (3,19), which rounds
                    // the corner.
                    moveTo(5.0f, 21.0f)
                    quadToRelative(-0.83f, 0.0f, -1.41f, -0.59f)
                    reflectiveQuadTo(3.0f, 19.0f)
                    verticalLineTo(12.4f)
                    lineToRelative(2.3f, 2.3f)
                    quadTo(5.6f, 15.0f, 6.0f, 15.0f)
                    reflectiveQuadToRelative(0.7f, -0.3f)
                    lineTo(10.0f, 11.4f)
                    lineToRelative(3.3f, 3.3f)
                    quadTo(13.6f, 15.0f, 14.0f, 15.0f)
                    reflectiveQuadToRelative(0.7f, -0.3f)
                    lineTo(18.0f, 11.4f)
                    lineToRelative(3.0f, 3.0f)
                    verticalLineTo(19.0f)
                    quadToRelative(0.0f, 0.82f, -0.59f, 1.41f)
                    reflectiveQuadTo(19.0f, 21.0f)
                    horizontalLineTo(5.0f)
                    close()
                    // The upper piece's bottom edge dips to y 12.58 and rises to about 9.27. It
                    // stays above the lower piece's top edge, which runs between y 11.4 and 15, so
                    // a gap remains.
                    moveTo(5.0f, 3.0f)
                    horizontalLineTo(19.0f)
                    quadToRelative(0.83f, 0.0f, 1.41f, 0.59f)
                    reflectiveQuadTo(21.0f, 5.0f)
                    verticalLineToRelative(6.57f)
                    lineToRelative(-2.3f, -2.3f)
                    quadToRelative(-0.3f, -0.3f, -0.7f, -0.3f)
                    reflectiveQuadToRelative(-0.7f, 0.3f)
                    lineTo(14.0f, 12.58f)
                    lineToRelative(-3.3f, -3.3f)
                    quadToRelative(-0.3f, -0.3f, -0.7f, -0.3f)
                    reflectiveQuadTo(9.3f, 9.27f)
                    lineTo(6.0f, 12.58f)
                    lineToRelative(-3.0f, -3.0f)
                    verticalLineTo(5.0f)
                    quadTo(3.0f, 4.17f, 3.59f, 3.59f)
                    reflectiveQuadTo(5.0f, 3.0f)
                    close()
                }
            }
                .build()

        return _materialSymbolsRoundedBrokenImage!!
    }
