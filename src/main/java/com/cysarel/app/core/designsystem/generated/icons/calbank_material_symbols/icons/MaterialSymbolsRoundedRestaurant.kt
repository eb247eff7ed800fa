/*
 * Builds a 24 by 24 dp image filled in black and hands it out through an extension property on
 * Icons. The getter assembles the ImageVector with the Compose builder on its first read and keeps
 * it in the private nullable field at the bottom of the file. Later reads return the same instance
 * without rebuilding it. The single path holds two closed subpaths that do not overlap: the first
 * spans x 4 to 12 and the second spans x 14 to 19.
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

val Icons.MaterialSymbolsRoundedRestaurant: ImageVector
    get() {
        // This returns early when the cache is set, so the builder below runs only while the field
        // is still null.
        if (_materialSymbolsRoundedRestaurant != null) {
            return _materialSymbolsRoundedRestaurant!!
        }
        _materialSymbolsRoundedRestaurant = ImageVector.Builder(
            name = "MaterialSymbolsRoundedRestaurant",
            defaultWidth = 24.0.dp,
            defaultHeight = 24.0.dp,
            viewportWidth = 24.0f,
            viewportHeight = 24.0f
        ).apply {
            path(
                fill = SolidColor(Color(0xFF000000)),
                stroke = null,
                strokeLineWidth = 0.0f,
                strokeLineCap = StrokeCap.Butt,
                strokeLineJoin = StrokeJoin.Miter,
                strokeLineMiter = 4.0f,
                pathFillType = PathFillType.NonZero
            ) {
                // The first subpath starts at (7, 9) and reaches y 2 at its top.
                moveTo(7.0f, 9.0f)
                lineTo(7.0f, 3.0f)
                quadTo(7.0f, 2.57f, 7.29f, 2.29f)
                reflectiveQuadTo(8.0f, 2.0f)
                reflectiveQuadTo(8.71f, 2.29f)
                reflectiveQuadTo(9.0f, 3.0f)
                lineTo(9.0f, 9.0f)
                // This relative step goes from (9, 9) to (10, 9), joining two of the vertical
                // strokes along y 9.
                horizontalLineToRelative(1.0f)
                lineTo(10.0f, 3.0f)
                quadToRelative(0.0f, -0.43f, 0.29f, -0.71f)
                reflectiveQuadTo(11.0f, 2.0f)
                reflectiveQuadToRelative(0.71f, 0.29f)
                reflectiveQuadTo(12.0f, 3.0f)
                lineTo(12.0f, 9.0f)
                // From (12, 9) this has control (12, 10.4) and ends at (11.14, 11.45). The
                // reflective quad on the next line reuses that control mirrored to (10.28, 12.5)
                // and lands on (9, 12.85).
                quadToRelative(0.0f, 1.4f, -0.86f, 2.45f)
                reflectiveQuadTo(9.0f, 12.85f)
                lineTo(9.0f, 21.0f)
                quadToRelative(0.0f, 0.43f, -0.29f, 0.71f)
                reflectiveQuadTo(8.0f, 22.0f)
                quadToRelative(-0.42f, 0.0f, -0.71f, -0.29f)
                quadTo(7.0f, 21.43f, 7.0f, 21.0f)
                lineTo(7.0f, 12.85f)
                quadToRelative(-1.27f, -0.35f, -2.14f, -1.4f)
                reflectiveQuadTo(4.0f, 9.0f)
                lineTo(4.0f, 3.0f)
                quadTo(4.0f, 2.57f, 4.29f, 2.29f)
                reflectiveQuadTo(5.0f, 2.0f)
                reflectiveQuadTo(5.71f, 2.29f)
                reflectiveQuadTo(6.0f, 3.0f)
                lineTo(6.0f, 9.0f)
                // This returns to the start point (7, 9), so close() ends the subpath without
                // adding a visible edge.
                lineTo(7.0f, 9.0f)
                close()
                // The second subpath starts at (17, 14) and runs from y 2 to y 22. It is filled on
                // its own under NonZero because it shares no area with the first.
                moveTo(17.0f, 14.0f)
                lineTo(15.0f, 14.0f)
                quadToRelative(-0.42f, 0.0f, -0.71f, -0.29f)
                quadTo(14.0f, 13.43f, 14.0f, 13.0f)
                lineTo(14.0f, 7.0f)
                quadToRelative(0.0f, -1.75f, 1.29f, -3.38f)
                reflectiveQuadTo(17.95f, 2.0f)
                quadTo(18.4f, 2.0f, 18.7f, 2.35f)
                reflectiveQuadTo(19.0f, 3.17f)
                lineTo(19.0f, 21.0f)
                quadToRelative(0.0f, 0.43f, -0.29f, 0.71f)
                reflectiveQuadTo(18.0f, 22.0f)
                reflectiveQuadToRelative(-0.71f, -0.29f)
                quadTo(17.0f, 21.43f, 17.0f, 21.0f)
                lineTo(17.0f, 14.0f)
                close()
            }
        }.build()
        return _materialSymbolsRoundedRestaurant!!
    }

/**
 * This is the file-private cache written only by the getter above; null means the image has not
 * been built yet.
 */
private var _materialSymbolsRoundedRestaurant: ImageVector? = null
