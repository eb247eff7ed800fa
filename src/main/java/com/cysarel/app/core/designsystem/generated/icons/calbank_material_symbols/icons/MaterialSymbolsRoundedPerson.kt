/*
 * Builds a 24 by 24 dp image filled in opaque black and exposes it as a read-only extension
 * property on Icons. The getter and the private nullable field at the end of the file work as a
 * pair. The first read assembles the ImageVector with the Compose vector builder and stores it in
 * that field. Every later read returns the same stored instance, so the path data is turned into
 * an image only once.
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

val Icons.MaterialSymbolsRoundedPerson: ImageVector
    get() {
        // The getter tests the cache first, so no builder work happens once the image exists.
        if (_materialSymbolsRoundedPerson != null) {
            return _materialSymbolsRoundedPerson!!
        }
        _materialSymbolsRoundedPerson = ImageVector.Builder(
            name = "MaterialSymbolsRoundedPerson",
            defaultWidth = 24.0.dp,
            defaultHeight = 24.0.dp,
            viewportWidth = 24.0f,
            viewportHeight = 24.0f
        ).apply {
            // This is the only path; with stroke null it is fill only, so the stroke width, cap,
            // join and miter values have no visible effect.
            path(
                fill = SolidColor(Color(0xFF000000)),
                stroke = null,
                strokeLineWidth = 0.0f,
                strokeLineCap = StrokeCap.Butt,
                strokeLineJoin = StrokeJoin.Miter,
                strokeLineMiter = 4.0f,
                pathFillType = PathFillType.NonZero
            ) {
                moveTo(9.18f, 10.83f)
                quadTo(8.0f, 9.65f, 8.0f, 8.0f)
                reflectiveQuadTo(9.18f, 5.18f)
                reflectiveQuadTo(12.0f, 4.0f)
                reflectiveQuadToRelative(2.83f, 1.18f)
                reflectiveQuadTo(16.0f, 8.0f)
                reflectiveQuadToRelative(-1.17f, 2.82f)
                reflectiveQuadTo(12.0f, 12.0f)
                reflectiveQuadTo(9.18f, 10.83f)
                close()
                // A new closed outline spans x 4 to 20 and y 13 to 20, below the first one, which
                // spans x 8 to 16 and y 4 to 12.
                moveTo(4.0f, 18.0f)
                verticalLineTo(17.2f)
                quadTo(4.0f, 16.35f, 4.44f, 15.64f)
                quadTo(4.88f, 14.93f, 5.6f, 14.55f)
                quadTo(7.15f, 13.77f, 8.75f, 13.39f)
                reflectiveQuadTo(12.0f, 13.0f)
                reflectiveQuadToRelative(3.25f, 0.39f)
                reflectiveQuadToRelative(3.15f, 1.16f)
                quadToRelative(0.72f, 0.38f, 1.16f, 1.09f)
                reflectiveQuadTo(20.0f, 17.2f)
                verticalLineTo(18.0f)
                quadToRelative(0.0f, 0.82f, -0.59f, 1.41f)
                reflectiveQuadTo(18.0f, 20.0f)
                horizontalLineTo(6.0f)
                quadTo(5.18f, 20.0f, 4.59f, 19.41f)
                reflectiveQuadTo(4.0f, 18.0f)
                close()
            }
        }.build()
        return _materialSymbolsRoundedPerson!!
    }

private var _materialSymbolsRoundedPerson: ImageVector? = null
