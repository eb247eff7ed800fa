/*
 * Defines an extension property on Icons that lazily builds and caches a 24 by 24 vector of a
 * left-pointing chevron with rounded ends, filled in opaque black. The first read builds the
 * ImageVector and stores it in the file-private field, and later reads return that stored
 * instance.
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

public val Icons.MaterialSymbolsRoundedArrowBackIosNew: ImageVector
    get() {
        if (_materialSymbolsRoundedArrowBackIosNew != null) {
            return _materialSymbolsRoundedArrowBackIosNew!!
        }
        _materialSymbolsRoundedArrowBackIosNew = Builder(name =
                "MaterialSymbolsRoundedArrowBackIosNew", defaultWidth = 24.0.dp, defaultHeight =
                24.0.dp, viewportWidth = 24.0f, viewportHeight = 24.0f).apply {
            path(fill = SolidColor(Color(0xFF000000)), stroke = null, strokeLineWidth = 0.0f,
                    strokeLineCap = Butt, strokeLineJoin = Miter, strokeLineMiter = 4.0f,
                    pathFillType = NonZero) {
                // The outline starts at the inner vertex (9.55, 12). The relative step (7.35,
                // 7.35) reaches (16.9, 19.35) on the lower arm. This is mirrored later by the step
                // (7.7, -7.7), which goes from (7.43, 10.58) to (15.13, 2.88) on the upper arm.
                moveTo(9.55f, 12.0f)
                lineToRelative(7.35f, 7.35f)
                quadToRelative(0.38f, 0.38f, 0.36f, 0.88f)
                reflectiveQuadTo(16.88f, 21.1f)
                reflectiveQuadTo(16.0f, 21.48f)
                reflectiveQuadTo(15.13f, 21.1f)
                lineTo(7.43f, 13.43f)
                // The outer tip is rounded through (6.83, 12), so the point of the chevron sits
                // 2.72 units left of the inner vertex at 9.55, which sets the thickness of the
                // arms.
                quadTo(7.13f, 13.13f, 6.98f, 12.75f)
                reflectiveQuadTo(6.83f, 12.0f)
                reflectiveQuadTo(6.98f, 11.25f)
                reflectiveQuadTo(7.43f, 10.58f)
                lineToRelative(7.7f, -7.7f)
                quadTo(15.5f, 2.5f, 16.01f, 2.51f)
                quadTo(16.53f, 2.52f, 16.9f, 2.9f)
                reflectiveQuadToRelative(0.38f, 0.88f)
                reflectiveQuadTo(16.9f, 4.65f)
                lineTo(9.55f, 12.0f)
                close()
            }
        }
        .build()
        return _materialSymbolsRoundedArrowBackIosNew!!
    }

private var _materialSymbolsRoundedArrowBackIosNew: ImageVector? = null
