/*
 * Lazily builds the 24 by 24 Icons.MaterialSymbolsRoundedMale vector once and caches it in a
 * file-private field that later reads return. The single black NonZero path has two subpaths. The
 * first is a ring centered on (9.5, 14.5) joined to a diagonal arrow that points to the top-right
 * corner. The second is an inner circle traced in the opposite direction, so it is cut out of the
 * ring.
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

val Icons.MaterialSymbolsRoundedMale: ImageVector
    get() {
        if (_materialSymbolsRoundedMale != null) {
            return _materialSymbolsRoundedMale!!
        }
        _materialSymbolsRoundedMale = Builder(
            name = "MaterialSymbolsRoundedMale", defaultWidth = 24.0.dp,
            defaultHeight = 24.0.dp, viewportWidth = 24.0f, viewportHeight =
                24.0f
        ).apply {
            path(
                fill = SolidColor(Color(0xFF000000)), stroke = null, strokeLineWidth = 0.0f,
                strokeLineCap = Butt, strokeLineJoin = Miter, strokeLineMiter = 4.0f,
                pathFillType = NonZero
            ) {
                // Starts at the arrow's corner (20, 5), runs down to y 9, rounds over to x 18 and
                // goes back up to (18, 7.43).
                moveTo(20.0f, 5.0f)
                verticalLineTo(9.0f)
                quadToRelative(0.0f, 0.42f, -0.29f, 0.71f)
                reflectiveQuadTo(19.0f, 10.0f)
                reflectiveQuadTo(18.29f, 9.71f)
                reflectiveQuadTo(18.0f, 9.0f)
                verticalLineTo(7.43f)
                // Relative to (18, 7.43), this ends at (14.03, 11.38), the lower side of the
                // shaft. The upper side, from (12.61, 9.98) to (16.58, 6.0), runs parallel to it
                // at an offset of (3.97, -3.98).
                lineToRelative(-3.97f, 3.95f)
                quadToRelative(0.47f, 0.7f, 0.72f, 1.49f)
                // The ring's outer edge has radius 5.5 around (9.5, 14.5) and touches x 4 and 15
                // and y 9 and 20.
                reflectiveQuadTo(15.0f, 14.5f)
                quadToRelative(0.0f, 2.3f, -1.6f, 3.9f)
                reflectiveQuadTo(9.5f, 20.0f)
                reflectiveQuadTo(5.6f, 18.4f)
                reflectiveQuadTo(4.0f, 14.5f)
                reflectiveQuadToRelative(1.6f, -3.9f)
                reflectiveQuadTo(9.5f, 9.0f)
                quadToRelative(0.83f, 0.0f, 1.63f, 0.24f)
                quadToRelative(0.8f, 0.24f, 1.48f, 0.74f)
                lineTo(16.58f, 6.0f)
                horizontalLineTo(15.0f)
                quadToRelative(-0.42f, 0.0f, -0.71f, -0.29f)
                quadTo(14.0f, 5.43f, 14.0f, 5.0f)
                reflectiveQuadToRelative(0.29f, -0.71f)
                reflectiveQuadTo(15.0f, 4.0f)
                horizontalLineToRelative(4.0f)
                quadToRelative(0.43f, 0.0f, 0.71f, 0.29f)
                reflectiveQuadTo(20.0f, 5.0f)
                close()
                // The inner circle has radius 3.5 around the same center. It is traced left,
                // bottom, right, top, which is counterclockwise on screen and opposite to the
                // outer edge, so NonZero leaves it empty.
                moveTo(7.03f, 12.02f)
                quadTo(6.0f, 13.05f, 6.0f, 14.5f)
                reflectiveQuadToRelative(1.03f, 2.48f)
                reflectiveQuadTo(9.5f, 18.0f)
                reflectiveQuadToRelative(2.48f, -1.02f)
                reflectiveQuadTo(13.0f, 14.5f)
                reflectiveQuadToRelative(-1.02f, -2.48f)
                reflectiveQuadTo(9.5f, 11.0f)
                reflectiveQuadTo(7.03f, 12.02f)
                close()
            }
        }.build()
        // Returns the cached vector just built; later reads take the early return instead.
        return _materialSymbolsRoundedMale!!
    }

/**
 * This field is null until the first read, and it holds the built vector afterwards.
 */
private var _materialSymbolsRoundedMale: ImageVector? = null
