/*
 * Defines an extension property on Icons that lazily builds and caches a 24 by 24 vector of an
 * arrow pointing up and to the right, filled in opaque black. On the first read the getter traces
 * one closed path, stores the built ImageVector in the file-private field and returns it. Later
 * reads return the stored instance.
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

public val Icons.MaterialSymbolsRoundedArrowOutward: ImageVector
    get() {
        if (_materialSymbolsRoundedArrowOutward != null) {
            return _materialSymbolsRoundedArrowOutward!!
        }
        _materialSymbolsRoundedArrowOutward = Builder(name = "MaterialSymbolsRoundedArrowOutward",
                defaultWidth = 24.0.dp, defaultHeight = 24.0.dp, viewportWidth = 24.0f,
                viewportHeight = 24.0f).apply {
            path(fill = SolidColor(Color(0xFF000000)), stroke = null, strokeLineWidth = 0.0f,
                    strokeLineCap = Butt, strokeLineJoin = Miter, strokeLineMiter = 4.0f,
                    pathFillType = NonZero) {
                // The shaft's first edge runs from (16, 8.4) to (7.1, 17.3), a change of 8.9 in
                // both x and y. After the rounded end, the second edge climbs from (5.7, 15.9) to
                // (14.6, 7), again 8.9 each way, so the shaft is a 45 degree band.
                moveTo(16.0f, 8.4f)
                lineTo(7.1f, 17.3f)
                quadToRelative(-0.27f, 0.28f, -0.7f, 0.28f)
                reflectiveQuadToRelative(-0.7f, -0.28f)
                quadToRelative(-0.27f, -0.28f, -0.27f, -0.7f)
                reflectiveQuadToRelative(0.27f, -0.7f)
                lineTo(14.6f, 7.0f)
                // The head is an L shape. The top bar spans y 5 to 7 from x 6 to 18, and the right
                // bar spans x 16 to 18 from y 5 to 17. The curve from (17, 5) to (18, 6) rounds
                // their outer corner.
                horizontalLineTo(7.0f)
                quadToRelative(-0.42f, 0.0f, -0.71f, -0.29f)
                reflectiveQuadTo(6.0f, 6.0f)
                quadToRelative(0.0f, -0.42f, 0.29f, -0.71f)
                reflectiveQuadTo(7.0f, 5.0f)
                horizontalLineToRelative(10.0f)
                quadToRelative(0.43f, 0.0f, 0.71f, 0.29f)
                reflectiveQuadTo(18.0f, 6.0f)
                verticalLineToRelative(10.0f)
                quadToRelative(0.0f, 0.43f, -0.29f, 0.71f)
                reflectiveQuadTo(17.0f, 17.0f)
                quadToRelative(-0.42f, 0.0f, -0.71f, -0.29f)
                reflectiveQuadTo(16.0f, 16.0f)
                verticalLineTo(8.4f)
                close()
            }
        }
        .build()
        return _materialSymbolsRoundedArrowOutward!!
    }

private var _materialSymbolsRoundedArrowOutward: ImageVector? = null
