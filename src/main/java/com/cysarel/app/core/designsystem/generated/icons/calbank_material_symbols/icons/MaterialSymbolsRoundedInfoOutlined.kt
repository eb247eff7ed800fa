/*
 * Lazily builds and caches a 24 by 24 vector icon of a circled letter i, read through an extension
 * property on Icons. The first read builds one black filled path and keeps it in a file-private
 * variable, and later reads return the stored instance. The path layers an outer circle, an inner
 * circle wound the opposite way so the NonZero rule leaves a ring, and a stem and dot that fill
 * the middle again.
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

public val Icons.MaterialSymbolsRoundedInfoOutlined: ImageVector
    get() {
        // Returns the stored vector when present, skipping the build.
        if (_materialSymbolsRoundedInfoOutlined != null) {
            return _materialSymbolsRoundedInfoOutlined!!
        }
        _materialSymbolsRoundedInfoOutlined = Builder(name =
                "MaterialSymbolsRoundedInfoOutlined", defaultWidth = 24.0.dp, defaultHeight =
                24.0.dp, viewportWidth = 24.0f, viewportHeight = 24.0f).apply {
            // No stroke, only fill; the outline look comes entirely from the opposite winding of
            // the two circles below.
            path(fill = SolidColor(Color(0xFF000000)), stroke = null, strokeLineWidth = 0.0f,
                    strokeLineCap = Butt, strokeLineJoin = Miter, strokeLineMiter = 4.0f,
                    pathFillType = NonZero) {
                // Stem of the i, a bar from x 11 to 13 and y 11 to 17 with rounded ends; it lies
                // inside the inner circle, so it is filled.
                moveTo(12.71f, 16.71f)
                quadTo(13.0f, 16.43f, 13.0f, 16.0f)
                lineTo(13.0f, 12.0f)
                quadToRelative(0.0f, -0.43f, -0.29f, -0.71f)
                reflectiveQuadTo(12.0f, 11.0f)
                reflectiveQuadToRelative(-0.71f, 0.29f)
                reflectiveQuadTo(11.0f, 12.0f)
                verticalLineToRelative(4.0f)
                quadToRelative(0.0f, 0.43f, 0.29f, 0.71f)
                reflectiveQuadTo(12.0f, 17.0f)
                reflectiveQuadToRelative(0.71f, -0.29f)
                close()
                // Dot of the i, a circle of radius 1 around (12, 8).
                moveTo(12.71f, 8.71f)
                quadTo(13.0f, 8.42f, 13.0f, 8.0f)
                quadTo(13.0f, 7.57f, 12.71f, 7.29f)
                reflectiveQuadTo(12.0f, 7.0f)
                reflectiveQuadTo(11.29f, 7.29f)
                reflectiveQuadTo(11.0f, 8.0f)
                quadToRelative(0.0f, 0.42f, 0.29f, 0.71f)
                reflectiveQuadTo(12.0f, 9.0f)
                reflectiveQuadTo(12.71f, 8.71f)
                close()
                // Outer circle of radius 10 around (12, 12), traced from its bottom point.
                moveTo(12.0f, 22.0f)
                quadTo(9.93f, 22.0f, 8.1f, 21.21f)
                quadTo(6.28f, 20.43f, 4.93f, 19.08f)
                quadTo(3.58f, 17.73f, 2.79f, 15.9f)
                reflectiveQuadTo(2.0f, 12.0f)
                quadTo(2.0f, 9.92f, 2.79f, 8.1f)
                quadTo(3.58f, 6.27f, 4.93f, 4.93f)
                quadTo(6.28f, 3.57f, 8.1f, 2.79f)
                quadTo(9.93f, 2.0f, 12.0f, 2.0f)
                // Mirrors the previous control (9.93, 2) through (12, 2) to give control (14.07,
                // 2), then ends at the relative point (15.9, 2.79).
                reflectiveQuadToRelative(3.9f, 0.79f)
                reflectiveQuadToRelative(3.17f, 2.14f)
                quadToRelative(1.35f, 1.35f, 2.14f, 3.17f)
                quadTo(22.0f, 9.92f, 22.0f, 12.0f)
                reflectiveQuadToRelative(-0.79f, 3.9f)
                reflectiveQuadToRelative(-2.14f, 3.17f)
                quadToRelative(-1.35f, 1.35f, -3.17f, 2.14f)
                reflectiveQuadTo(12.0f, 22.0f)
                close()
                // Inner circle of radius 8, wound opposite to the outer one, which leaves a ring
                // two units thick.
                moveTo(12.0f, 20.0f)
                quadToRelative(3.35f, 0.0f, 5.68f, -2.32f)
                reflectiveQuadTo(20.0f, 12.0f)
                reflectiveQuadTo(17.68f, 6.32f)
                reflectiveQuadTo(12.0f, 4.0f)
                reflectiveQuadTo(6.33f, 6.32f)
                reflectiveQuadTo(4.0f, 12.0f)
                reflectiveQuadToRelative(2.33f, 5.68f)
                reflectiveQuadTo(12.0f, 20.0f)
                close()
                moveTo(12.0f, 12.0f)
                close()
            }
        }
        .build()
        return _materialSymbolsRoundedInfoOutlined!!
    }

/**
 * Cache for the getter, null until first read and assigned only there.
 */
private var _materialSymbolsRoundedInfoOutlined: ImageVector? = null
