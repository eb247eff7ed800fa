/*
 * Supplies a 24 by 24 dp vector icon as a cached extension property on Icons. The first read
 * builds one black-filled path through ImageVector.Builder and stores it in a private nullable
 * field; every later read returns that same instance. The path is made of five closed subpaths in
 * the 24-unit viewport: four small separate shapes in the upper left, and one outline running
 * along the bottom and up the right side.
 */
package com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.icons

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType.Companion.NonZero
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap.Companion.Butt
import androidx.compose.ui.graphics.StrokeJoin.Companion.Miter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp
import com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.Icons

public val Icons.MaterialSymbolsRoundedMealLunch: ImageVector
    get() {
        // After the first read this branch skips the builder, so the path commands run only once.
        if (_materialSymbolsRoundedMealLunch != null) {
            // The backing field is a mutable top-level var, so a smart cast is not possible and
            // the non-null assertion is needed.
            return _materialSymbolsRoundedMealLunch!!
        }
        _materialSymbolsRoundedMealLunch = ImageVector.Builder(
            name = "MaterialSymbolsRoundedMealLunch",
            defaultWidth = 24.0.dp,
            defaultHeight = 24.0.dp,
            viewportWidth = 24.0f,
            viewportHeight = 24.0f,
        ).apply {
            // Stroke is null, so only the black fill draws. The stroke settings are inert.
            path(
                fill = SolidColor(Color(0xFF000000)),
                stroke = null,
                strokeLineWidth = 0.0f,
                strokeLineCap = Butt,
                strokeLineJoin = Miter,
                strokeLineMiter = 4.0f,
                pathFillType = NonZero,
            ) {
                // This is a rounded bar spanning x 2 to 4 and y 10 to 13, with corners shaped by
                // quarter-circle-like quads.
                moveTo(3.0f, 10.0f)
                quadToRelative(0.43f, 0.0f, 0.71f, 0.29f)
                reflectiveQuadTo(4.0f, 11.0f)
                verticalLineToRelative(1.0f)
                // From (4, 12) the control is (4, 12.42) and the end is (3.71, 12.71). The next
                // reflective quad mirrors that control to (3.42, 13.0). The one after it mirrors
                // again to (2.58, 13.0), so the chain keeps the corners smooth.
                quadToRelative(0.0f, 0.42f, -0.29f, 0.71f)
                reflectiveQuadTo(3.0f, 13.0f)
                reflectiveQuadTo(2.29f, 12.71f)
                quadTo(2.0f, 12.43f, 2.0f, 12.0f)
                lineTo(2.0f, 11.0f)
                quadToRelative(0.0f, -0.43f, 0.29f, -0.71f)
                reflectiveQuadTo(3.0f, 10.0f)
                close()
                // This is a diagonal rounded bar. It starts at (7.95, 7.95), and its ends are
                // drawn with chained relative quads.
                moveTo(7.95f, 7.95f)
                // Two chained relative quads: the first ends at (8.66, 7.65), and the second ends
                // at (9.37, 7.95). Then the 0.7 diagonal line reaches (10.07, 8.65).
                quadToRelative(0.3f, -0.3f, 0.71f, -0.3f)
                quadToRelative(0.41f, 0.0f, 0.71f, 0.3f)
                lineToRelative(0.7f, 0.7f)
                quadToRelative(0.3f, 0.3f, 0.3f, 0.71f)
                reflectiveQuadToRelative(-0.3f, 0.71f)
                reflectiveQuadToRelative(-0.71f, 0.3f)
                reflectiveQuadToRelative(-0.71f, -0.3f)
                lineTo(7.95f, 9.35f)
                quadToRelative(-0.3f, -0.3f, -0.3f, -0.7f)
                reflectiveQuadToRelative(0.3f, -0.7f)
                close()
                // This is a rounded horizontal bar spanning x 10 to 13 and y 2 to 4.
                moveTo(10.29f, 2.29f)
                quadTo(10.58f, 2.0f, 11.0f, 2.0f)
                horizontalLineToRelative(1.0f)
                quadToRelative(0.43f, 0.0f, 0.71f, 0.29f)
                reflectiveQuadTo(13.0f, 3.0f)
                quadToRelative(0.0f, 0.42f, -0.29f, 0.71f)
                reflectiveQuadTo(12.0f, 4.0f)
                lineTo(11.0f, 4.0f)
                quadToRelative(-0.42f, 0.0f, -0.71f, -0.29f)
                reflectiveQuadTo(10.0f, 3.0f)
                quadToRelative(0.0f, -0.43f, 0.29f, -0.71f)
                close()
                // This shape has square corners at the top and left, with a quad curve from (8, 3)
                // down to (3, 8) closing it.
                moveTo(3.0f, 8.0f)
                quadTo(2.58f, 8.0f, 2.29f, 7.71f)
                quadTo(2.0f, 7.43f, 2.0f, 7.0f)
                lineTo(2.0f, 3.0f)
                quadTo(2.0f, 2.57f, 2.29f, 2.29f)
                reflectiveQuadTo(3.0f, 2.0f)
                lineTo(7.0f, 2.0f)
                quadTo(7.43f, 2.0f, 7.71f, 2.29f)
                reflectiveQuadTo(8.0f, 3.0f)
                quadTo(8.0f, 5.07f, 6.54f, 6.54f)
                reflectiveQuadTo(3.0f, 8.0f)
                close()
                // This is the largest subpath. It runs from the left end of the base around the
                // bowl-like shape, then around the shape on the right, then back along the bottom
                // at y 22.
                moveTo(3.0f, 20.0f)
                quadToRelative(-0.02f, -0.07f, -0.04f, -0.14f)
                reflectiveQuadTo(2.93f, 19.73f)
                lineTo(2.3f, 17.25f)
                quadToRelative(-0.13f, -0.48f, 0.17f, -0.86f)
                reflectiveQuadTo(3.28f, 16.0f)
                horizontalLineToRelative(9.45f)
                quadToRelative(0.5f, 0.0f, 0.8f, 0.39f)
                reflectiveQuadToRelative(0.18f, 0.86f)
                lineToRelative(-0.63f, 2.48f)
                quadToRelative(-0.03f, 0.07f, -0.04f, 0.14f)
                reflectiveQuadTo(13.0f, 20.0f)
                // From (13, 20) this reaches (15.08, 20). The relative line then climbs to (15.96,
                // 16.48) before curving into the right-hand shape.
                horizontalLineToRelative(2.08f)
                lineToRelative(0.88f, -3.52f)
                quadToRelative(0.25f, -0.95f, -0.36f, -1.71f)
                reflectiveQuadTo(14.0f, 14.0f)
                lineTo(13.25f, 14.0f)
                quadToRelative(-0.4f, 0.0f, -0.67f, -0.26f)
                quadToRelative(-0.28f, -0.26f, -0.33f, -0.66f)
                lineToRelative(-0.15f, -2.0f)
                quadToRelative(-0.05f, -0.43f, 0.25f, -0.75f)
                reflectiveQuadTo(13.08f, 10.0f)
                horizontalLineToRelative(7.85f)
                quadToRelative(0.43f, 0.0f, 0.73f, 0.32f)
                reflectiveQuadToRelative(0.25f, 0.75f)
                // These are absolute lines, so the right-hand shape's lower edge lands exactly at
                // (21.18, 20) regardless of earlier rounding in the relative commands.
                lineTo(21.18f, 20.0f)
                lineTo(22.0f, 20.0f)
                quadToRelative(0.43f, 0.0f, 0.71f, 0.29f)
                reflectiveQuadTo(23.0f, 21.0f)
                reflectiveQuadToRelative(-0.29f, 0.71f)
                reflectiveQuadTo(22.0f, 22.0f)
                lineTo(2.0f, 22.0f)
                quadToRelative(-0.42f, 0.0f, -0.71f, -0.29f)
                quadTo(1.0f, 21.43f, 1.0f, 21.0f)
                reflectiveQuadToRelative(0.29f, -0.71f)
                reflectiveQuadTo(2.0f, 20.0f)
                lineTo(3.0f, 20.0f)
                close()
            }
        }.build()
        // The field was set on the previous statement, so the freshly built vector is returned.
        return _materialSymbolsRoundedMealLunch!!
    }

/**
 * Holds the built icon. It is null until the getter first runs, and only the getter assigns it.
 */
private var _materialSymbolsRoundedMealLunch: ImageVector? = null
