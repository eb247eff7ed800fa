/*
 * Supplies a 24 by 24 dp vector icon as an extension property on Icons, built lazily and cached.
 * The getter returns the stored ImageVector when the private backing field is set. Otherwise it
 * runs ImageVector.Builder once with a single black-filled path made of three subpaths, stores the
 * result and returns it, so later reads get the same instance. Path coordinates are in the 24-unit
 * viewport, so at default size one unit is one dp.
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

public val Icons.MaterialSymbolsRoundedMealDinner: ImageVector
    get() {
        // After the first read the built vector is reused, so the path commands are not run again.
        if (_materialSymbolsRoundedMealDinner != null) {
            // The backing field is a mutable top-level var, so the compiler cannot smart-cast it
            // after the null check and the assertion is required.
            return _materialSymbolsRoundedMealDinner!!
        }
        _materialSymbolsRoundedMealDinner = ImageVector.Builder(
            name = "MaterialSymbolsRoundedMealDinner",
            defaultWidth = 24.0.dp,
            defaultHeight = 24.0.dp,
            viewportWidth = 24.0f,
            viewportHeight = 24.0f,
        ).apply {
            // Only the fill is drawn: stroke is null, so the stroke width, cap, join and miter
            // values have no visible effect.
            path(
                fill = SolidColor(Color(0xFF000000)),
                stroke = null,
                strokeLineWidth = 0.0f,
                strokeLineCap = Butt,
                strokeLineJoin = Miter,
                strokeLineMiter = 4.0f,
                pathFillType = NonZero,
            ) {
                moveTo(8.05f, 14.0f)
                // Relative points are offsets from the current point: from (8.05, 14) the control
                // is (5.55, 14) and the end is (3.77, 12.25). The next reflective quad mirrors
                // that control about (3.77, 12.25), giving (2.0, 10.5).
                quadToRelative(-2.5f, 0.0f, -4.28f, -1.75f)
                reflectiveQuadTo(2.0f, 8.0f)
                quadTo(2.0f, 5.65f, 3.56f, 3.97f)
                reflectiveQuadTo(7.38f, 2.05f)
                quadTo(7.7f, 2.0f, 7.88f, 2.3f)
                reflectiveQuadTo(7.85f, 2.9f)
                quadTo(7.58f, 3.4f, 7.45f, 3.91f)
                reflectiveQuadTo(7.33f, 5.0f)
                quadToRelative(0.0f, 1.88f, 1.31f, 3.19f)
                reflectiveQuadTo(11.83f, 9.5f)
                quadToRelative(0.3f, 0.0f, 0.6f, -0.04f)
                reflectiveQuadTo(13.0f, 9.35f)
                quadToRelative(0.35f, -0.1f, 0.59f, 0.13f)
                reflectiveQuadTo(13.73f, 10.0f)
                quadToRelative(-0.65f, 1.77f, -2.19f, 2.89f)
                reflectiveQuadTo(8.05f, 14.0f)
                close()
                // This small rectangle spans x 18 to 20 and y 8 to 11. It is traced in the
                // opposite direction to the outline around it, so the non-zero winding counts
                // cancel and it stays unfilled as a window.
                moveTo(18.0f, 11.0f)
                horizontalLineToRelative(2.0f)
                verticalLineTo(8.0f)
                horizontalLineTo(18.0f)
                verticalLineToRelative(3.0f)
                close()
                // The outline starts at the bottom-left corner, moves along the left end and then
                // the base shape, and ends at the tall shape on the right, whose interior contains
                // the window above.
                moveTo(2.0f, 22.0f)
                quadToRelative(-0.42f, 0.0f, -0.71f, -0.29f)
                quadTo(1.0f, 21.43f, 1.0f, 21.0f)
                reflectiveQuadToRelative(0.29f, -0.71f)
                reflectiveQuadTo(2.0f, 20.0f)
                horizontalLineTo(3.0f)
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
                horizontalLineToRelative(5.0f)
                verticalLineTo(16.83f)
                quadToRelative(-0.9f, -0.32f, -1.45f, -1.1f)
                reflectiveQuadTo(16.0f, 14.0f)
                verticalLineTo(7.0f)
                quadToRelative(0.0f, -0.43f, 0.29f, -0.71f)
                reflectiveQuadTo(17.0f, 6.0f)
                horizontalLineToRelative(4.0f)
                quadToRelative(0.43f, 0.0f, 0.71f, 0.29f)
                reflectiveQuadTo(22.0f, 7.0f)
                verticalLineToRelative(7.0f)
                quadToRelative(0.0f, 0.95f, -0.55f, 1.72f)
                reflectiveQuadTo(20.0f, 16.83f)
                verticalLineTo(20.0f)
                horizontalLineToRelative(2.0f)
                quadToRelative(0.43f, 0.0f, 0.71f, 0.29f)
                reflectiveQuadTo(23.0f, 21.0f)
                reflectiveQuadToRelative(-0.29f, 0.71f)
                reflectiveQuadTo(22.0f, 22.0f)
                horizontalLineTo(2.0f)
                close()
            }
        }.build()
        // The field was assigned on the previous statement, so this returns the vector that was
        // just built.
        return _materialSymbolsRoundedMealDinner!!
    }

/**
 * Holds the built icon. It is null until the getter first runs, and nothing else writes to it.
 */
private var _materialSymbolsRoundedMealDinner: ImageVector? = null
