/*
 * Provides a house icon as an ImageVector extension on Icons. The getter builds it on first read,
 * keeps it in a private field and returns that instance afterwards. A single closed outline draws
 * the walls, the peaked roof and the door. The door opening is left unfilled by routing the
 * outline around it rather than by adding a second subpath.
 */
package com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.icons

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.ImageVector.Builder
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp
import com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.Icons

/**
 * Null until first access. As a mutable top-level var it is not smart-cast, so reads use !!.
 */
@Suppress("ObjectPropertyName")
private var _materialSymbolsRoundedHome: ImageVector? = null

val Icons.MaterialSymbolsRoundedHome: ImageVector
    get() {
        if (_materialSymbolsRoundedHome != null) {
            return _materialSymbolsRoundedHome!!
        }
        _materialSymbolsRoundedHome = Builder(
            name = "MaterialSymbolsRoundedHome", defaultWidth = 24.0.dp, defaultHeight =
            24.0.dp, viewportWidth = 24.0f, viewportHeight = 24.0f
        ).apply {
            path(
                fill = SolidColor(Color(0xFF000000)),
                fillAlpha = 1.0f,
                stroke = null,
                strokeAlpha = 1.0f,
                strokeLineWidth = 0.0f,
                strokeLineCap = StrokeCap.Butt,
                strokeLineJoin = StrokeJoin.Miter,
                strokeLineMiter = 4.0f,
                pathFillType = PathFillType.NonZero
            ) {
                // Starts on the left wall at x 4 and runs up over the roof to the right wall at x
                // 20.
                moveTo(4.0f, 19.0f)
                verticalLineTo(10.0f)
                quadTo(4.0f, 9.52f, 4.21f, 9.1f)
                quadTo(4.43f, 8.67f, 4.8f, 8.4f)
                lineToRelative(6.0f, -4.5f)
                quadTo(11.33f, 3.5f, 12.0f, 3.5f)
                // The reflected control is (12.67, 3.5), the previous control (11.33, 3.5)
                // mirrored about the apex (12, 3.5). Ending at (13.2, 3.9) keeps the roof peak
                // symmetric.
                reflectiveQuadToRelative(1.2f, 0.4f)
                lineToRelative(6.0f, 4.5f)
                quadToRelative(0.38f, 0.28f, 0.59f, 0.7f)
                quadTo(20.0f, 9.52f, 20.0f, 10.0f)
                verticalLineToRelative(9.0f)
                quadToRelative(0.0f, 0.82f, -0.59f, 1.41f)
                reflectiveQuadTo(18.0f, 21.0f)
                horizontalLineTo(15.0f)
                // Door notch: the outline climbs from y 21 to 14 at x 14, crosses to x 10 and
                // descends again. This leaves the region from x 10 to 14 and y 14 to 21 outside
                // the shape.
                quadToRelative(-0.42f, 0.0f, -0.71f, -0.29f)
                quadTo(14.0f, 20.43f, 14.0f, 20.0f)
                verticalLineTo(15.0f)
                quadToRelative(0.0f, -0.43f, -0.29f, -0.71f)
                reflectiveQuadTo(13.0f, 14.0f)
                horizontalLineTo(11.0f)
                quadToRelative(-0.42f, 0.0f, -0.71f, 0.29f)
                reflectiveQuadTo(10.0f, 15.0f)
                verticalLineToRelative(5.0f)
                quadToRelative(0.0f, 0.43f, -0.29f, 0.71f)
                reflectiveQuadTo(9.0f, 21.0f)
                horizontalLineTo(6.0f)
                quadTo(5.18f, 21.0f, 4.59f, 20.41f)
                reflectiveQuadTo(4.0f, 19.0f)
                close()
            }
        }
            .build()
        return _materialSymbolsRoundedHome!!
    }
