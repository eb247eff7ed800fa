/*
 * Lazily builds and caches a 24 by 24 upward chevron icon, read through an extension property on
 * Icons. The first read builds one black filled path and stores it in a file-private variable, and
 * every later read returns that stored instance.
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

public val Icons.MaterialSymbolsRoundedKeyboardArrowUp: ImageVector
    get() {
        // Cache hit: returns the vector built earlier.
        if (_materialSymbolsRoundedKeyboardArrowUp != null) {
            return _materialSymbolsRoundedKeyboardArrowUp!!
        }
        _materialSymbolsRoundedKeyboardArrowUp = Builder(name =
                "MaterialSymbolsRoundedKeyboardArrowUp", defaultWidth = 24.0.dp, defaultHeight =
                24.0.dp, viewportWidth = 24.0f, viewportHeight = 24.0f).apply {
            path(fill = SolidColor(Color(0xFF000000)), stroke = null, strokeLineWidth = 0.0f,
                    strokeLineCap = Butt, strokeLineJoin = Miter, strokeLineMiter = 4.0f,
                    pathFillType = NonZero) {
                // Starts at the inner notch under the apex, 2.4 units below the outer tip at y
                // 8.4.
                moveTo(12.0f, 10.8f)
                // Left arm runs down to a rounded end near (6.43, 14).
                lineTo(8.1f, 14.7f)
                quadTo(7.83f, 14.98f, 7.4f, 14.98f)
                reflectiveQuadTo(6.7f, 14.7f)
                reflectiveQuadTo(6.43f, 14.0f)
                reflectiveQuadTo(6.7f, 13.3f)
                // Back up the outer edge to the rounded tip at (12, 8.4).
                lineTo(11.3f, 8.7f)
                quadTo(11.6f, 8.4f, 12.0f, 8.4f)
                reflectiveQuadTo(12.7f, 8.7f)
                // Right arm mirrors the left about x 12, ending near (17.57, 14).
                lineTo(17.3f, 13.3f)
                quadTo(17.57f, 13.58f, 17.57f, 14.0f)
                reflectiveQuadTo(17.3f, 14.7f)
                reflectiveQuadTo(16.6f, 14.98f)
                reflectiveQuadTo(15.9f, 14.7f)
                lineTo(12.0f, 10.8f)
                close()
            }
        }
        .build()
        return _materialSymbolsRoundedKeyboardArrowUp!!
    }

/**
 * Cache for the getter, null until first read.
 */
private var _materialSymbolsRoundedKeyboardArrowUp: ImageVector? = null
