/*
 * Builds a 24 by 24 dp image filled in opaque black and exposes it as an extension property on
 * Icons. The getter holds the result in the private nullable field at the end of the file. The
 * first read builds the ImageVector and stores it, and every later read returns that instance. The
 * single path has two closed subpaths. The first traces an outer outline that leaves an open area
 * between y 12.8 and y 20. The second is a small closed shape that sits inside that area, so both
 * are painted in the one fill.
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

val Icons.MaterialSymbolsRoundedScale: ImageVector
    get() {
        if (_materialSymbolsRoundedScale != null) {
            // The !! is required because a mutable top-level property is not smart-cast after the
            // null check above.
            return _materialSymbolsRoundedScale!!
        }
        _materialSymbolsRoundedScale = ImageVector.Builder(
            name = "MaterialSymbolsRoundedScale",
            defaultWidth = 24.0.dp,
            defaultHeight = 24.0.dp,
            viewportWidth = 24.0f,
            viewportHeight = 24.0f
        ).apply {
            // Fill is solid black with no stroke. NonZero decides inside versus outside for both
            // subpaths together.
            path(
                fill = SolidColor(Color(0xFF000000)),
                stroke = null,
                strokeLineWidth = 0.0f,
                strokeLineCap = StrokeCap.Butt,
                strokeLineJoin = StrokeJoin.Miter,
                strokeLineMiter = 4.0f,
                pathFillType = PathFillType.NonZero
            ) {
                // The first outline starts at (7, 22) on the bottom edge and returns there before
                // close().
                moveTo(7.0f, 22.0f)
                lineTo(3.05f, 22.0f)
                quadToRelative(-0.43f, 0.0f, -0.71f, -0.31f)
                reflectiveQuadTo(2.08f, 20.95f)
                quadToRelative(0.23f, -3.77f, 2.15f, -6.49f)
                reflectiveQuadTo(10.0f, 11.0f)
                lineTo(10.0f, 8.0f)
                quadTo(9.03f, 7.88f, 7.8f, 7.52f)
                quadTo(6.58f, 7.18f, 5.44f, 6.57f)
                reflectiveQuadTo(3.43f, 5.14f)
                reflectiveQuadTo(2.3f, 3.22f)
                quadTo(2.18f, 2.75f, 2.46f, 2.38f)
                reflectiveQuadTo(3.25f, 2.0f)
                horizontalLineToRelative(17.5f)
                quadToRelative(0.5f, 0.0f, 0.79f, 0.38f)
                reflectiveQuadTo(21.7f, 3.22f)
                quadTo(21.45f, 4.3f, 20.58f, 5.14f)
                quadTo(19.7f, 5.97f, 18.56f, 6.57f)
                quadToRelative(-1.14f, 0.6f, -2.36f, 0.95f)
                quadTo(14.98f, 7.88f, 14.0f, 8.0f)
                verticalLineToRelative(3.0f)
                quadToRelative(3.85f, 0.75f, 5.78f, 3.46f)
                reflectiveQuadToRelative(2.15f, 6.49f)
                quadToRelative(0.03f, 0.43f, -0.26f, 0.74f)
                reflectiveQuadTo(20.95f, 22.0f)
                lineTo(17.0f, 22.0f)
                quadToRelative(-0.43f, 0.0f, -0.71f, -0.29f)
                quadTo(16.0f, 21.43f, 16.0f, 21.0f)
                reflectiveQuadToRelative(0.29f, -0.71f)
                reflectiveQuadTo(17.0f, 20.0f)
                // From (17, 20) this moves to (19.88, 20). The curves that follow bend up through
                // (12, 12.8) and down to (4.13, 20), which bounds the open area from above.
                horizontalLineToRelative(2.88f)
                quadToRelative(-0.45f, -3.8f, -2.84f, -5.5f)
                reflectiveQuadTo(12.0f, 12.8f)
                reflectiveQuadTo(6.96f, 14.5f)
                reflectiveQuadTo(4.13f, 20.0f)
                lineTo(7.0f, 20.0f)
                quadToRelative(0.43f, 0.0f, 0.71f, 0.29f)
                reflectiveQuadTo(8.0f, 21.0f)
                reflectiveQuadTo(7.71f, 21.71f)
                reflectiveQuadTo(7.0f, 22.0f)
                close()
                // The second subpath starts at (12, 22). Its points stay between x 10 and about 15
                // and between y 16.4 and 22, inside the open area of the first outline.
                moveTo(12.0f, 22.0f)
                quadToRelative(-0.82f, 0.0f, -1.41f, -0.59f)
                reflectiveQuadTo(10.0f, 20.0f)
                quadToRelative(0.0f, -0.43f, 0.16f, -0.77f)
                reflectiveQuadTo(10.6f, 18.6f)
                quadToRelative(0.3f, -0.3f, 0.81f, -0.61f)
                reflectiveQuadToRelative(1.21f, -0.64f)
                // The earlier commands leave the pen at (12.62, 17.35), so this straight step ends
                // at (14.92, 16.42).
                lineToRelative(2.3f, -0.93f)
                quadToRelative(0.3f, -0.13f, 0.54f, 0.11f)
                quadToRelative(0.24f, 0.24f, 0.11f, 0.54f)
                lineToRelative(-0.93f, 2.3f)
                quadToRelative(-0.32f, 0.7f, -0.64f, 1.21f)
                reflectiveQuadTo(13.4f, 21.4f)
                quadToRelative(-0.28f, 0.28f, -0.63f, 0.44f)
                reflectiveQuadTo(12.0f, 22.0f)
                close()
            }
        }.build()
        return _materialSymbolsRoundedScale!!
    }

/**
 * This file-private cache is assigned only by the getter; it stays null until the first read.
 */
private var _materialSymbolsRoundedScale: ImageVector? = null
