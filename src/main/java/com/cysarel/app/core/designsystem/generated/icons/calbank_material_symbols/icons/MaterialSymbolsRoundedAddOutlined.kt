/*
 * Defines an extension property on Icons that lazily builds and caches a 24 by 24 vector of a plus
 * sign filled in opaque black. The getter checks the file-private backing field. Only when that
 * field is null does it trace the path, build the ImageVector, store it and return it, so every
 * later read returns that same instance.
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

public val Icons.MaterialSymbolsRoundedAddOutlined: ImageVector
    get() {
        if (_materialSymbolsRoundedAddOutlined != null) {
            return _materialSymbolsRoundedAddOutlined!!
        }
        // The 24 dp default size matches the 24-unit viewport, so at the default size one path
        // unit maps to one dp.
        _materialSymbolsRoundedAddOutlined = Builder(name = "MaterialSymbolsRoundedAddOutlined",
                defaultWidth = 24.0.dp, defaultHeight = 24.0.dp, viewportWidth = 24.0f,
                viewportHeight = 24.0f).apply {
            path(fill = SolidColor(Color(0xFF000000)), stroke = null, strokeLineWidth = 0.0f,
                    strokeLineCap = Butt, strokeLineJoin = Miter, strokeLineMiter = 4.0f,
                    pathFillType = NonZero) {
                // A single closed outline traces both bars. The horizontal bar spans y 11 to 13
                // and x 5 to 19, and the vertical bar spans x 11 to 13 and y 5 to 19. Each end is
                // rounded by a pair of quadratic curves through its midpoint, such as (5, 12) on
                // the left.
                moveTo(11.0f, 13.0f)
                horizontalLineTo(6.0f)
                quadTo(5.58f, 13.0f, 5.29f, 12.71f)
                quadTo(5.0f, 12.43f, 5.0f, 12.0f)
                reflectiveQuadTo(5.29f, 11.29f)
                reflectiveQuadTo(6.0f, 11.0f)
                // The relative step of 5 from (6, 11) lands on (11, 11), the inner corner where
                // the left arm meets the upper arm.
                horizontalLineToRelative(5.0f)
                verticalLineTo(6.0f)
                quadTo(11.0f, 5.57f, 11.29f, 5.29f)
                reflectiveQuadTo(12.0f, 5.0f)
                reflectiveQuadToRelative(0.71f, 0.29f)
                reflectiveQuadTo(13.0f, 6.0f)
                verticalLineToRelative(5.0f)
                horizontalLineToRelative(5.0f)
                quadToRelative(0.43f, 0.0f, 0.71f, 0.29f)
                reflectiveQuadTo(19.0f, 12.0f)
                reflectiveQuadToRelative(-0.29f, 0.71f)
                reflectiveQuadTo(18.0f, 13.0f)
                horizontalLineTo(13.0f)
                verticalLineToRelative(5.0f)
                quadToRelative(0.0f, 0.43f, -0.29f, 0.71f)
                reflectiveQuadTo(12.0f, 19.0f)
                reflectiveQuadTo(11.29f, 18.71f)
                quadTo(11.0f, 18.43f, 11.0f, 18.0f)
                verticalLineTo(13.0f)
                close()
            }
        }
        .build()
        return _materialSymbolsRoundedAddOutlined!!
    }

private var _materialSymbolsRoundedAddOutlined: ImageVector? = null
