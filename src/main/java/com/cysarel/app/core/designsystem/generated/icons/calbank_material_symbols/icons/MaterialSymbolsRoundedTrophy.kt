/*
 * Builds and caches a 24 by 24 filled black vector icon: a private file-level variable starts
 * null, and the Icons extension getter builds the ImageVector on its first call and returns that
 * same instance afterward. The path has one outer outline and three inner closed shapes. Under the
 * NonZero fill rule, each inner shape runs opposite to the outer one and so cuts a hole.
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

/**
 * Null before the first getter call, then holds the built icon.
 */
private var _materialSymbolsRoundedTrophy: ImageVector? = null

val Icons.MaterialSymbolsRoundedTrophy: ImageVector
    get() {
        // !! is required because a mutable top-level property cannot be smart-cast after the null
        // check.
        if (_materialSymbolsRoundedTrophy != null) {
            return _materialSymbolsRoundedTrophy!!
        }
        _materialSymbolsRoundedTrophy = ImageVector.Builder(
            name = "MaterialSymbolsRoundedTrophy",
            defaultWidth = 24.dp,
            defaultHeight = 24.dp,
            viewportWidth = 24f,
            viewportHeight = 24f
        ).apply {
            path(
                fill = SolidColor(Color.Black),
                stroke = null,
                strokeLineWidth = 0.0f,
                strokeLineCap = StrokeCap.Butt,
                strokeLineJoin = StrokeJoin.Miter,
                strokeLineMiter = 4.0f,
                pathFillType = PathFillType.NonZero
            ) {
                // The outer outline starts at (11,19), rises to y 15.9, sweeps left to x 3,
                // crosses the top to x 21 and comes back down, clockwise on screen where y grows
                // downward.
                moveTo(11.0f, 19.0f)
                lineTo(11.0f, 15.9f)
                quadTo(9.78f, 15.63f, 8.81f, 14.86f)
                reflectiveQuadTo(7.4f, 12.95f)
                quadTo(5.53f, 12.73f, 4.26f, 11.31f)
                reflectiveQuadTo(3.0f, 8.0f)
                lineTo(3.0f, 7.0f)
                quadTo(3.0f, 6.18f, 3.59f, 5.59f)
                reflectiveQuadTo(5.0f, 5.0f)
                lineTo(7.0f, 5.0f)
                quadTo(7.0f, 4.17f, 7.59f, 3.59f)
                reflectiveQuadTo(9.0f, 3.0f)
                // From (9,3) this adds 6 to reach (15,3); relative moves count from the current
                // point.
                horizontalLineToRelative(6.0f)
                quadToRelative(0.83f, 0.0f, 1.41f, 0.59f)
                reflectiveQuadTo(17.0f, 5.0f)
                horizontalLineToRelative(2.0f)
                quadToRelative(0.83f, 0.0f, 1.41f, 0.59f)
                quadTo(21.0f, 6.18f, 21.0f, 7.0f)
                lineTo(21.0f, 8.0f)
                quadToRelative(0.0f, 1.9f, -1.26f, 3.31f)
                reflectiveQuadTo(16.6f, 12.95f)
                quadToRelative(-0.45f, 1.15f, -1.41f, 1.91f)
                quadTo(14.23f, 15.63f, 13.0f, 15.9f)
                lineTo(13.0f, 19.0f)
                horizontalLineToRelative(3.0f)
                quadToRelative(0.43f, 0.0f, 0.71f, 0.29f)
                reflectiveQuadTo(17.0f, 20.0f)
                reflectiveQuadToRelative(-0.29f, 0.71f)
                reflectiveQuadTo(16.0f, 21.0f)
                lineTo(8.0f, 21.0f)
                quadTo(7.58f, 21.0f, 7.29f, 20.71f)
                quadTo(7.0f, 20.43f, 7.0f, 20.0f)
                reflectiveQuadTo(7.29f, 19.29f)
                reflectiveQuadTo(8.0f, 19.0f)
                horizontalLineToRelative(3.0f)
                close()
                // Goes up from (7,10.8), left to (5,7) and back down, counter-clockwise against
                // the clockwise outer run, so NonZero leaves this area unfilled.
                moveTo(7.0f, 10.8f)
                lineTo(7.0f, 7.0f)
                lineTo(5.0f, 7.0f)
                lineTo(5.0f, 8.0f)
                quadTo(5.0f, 8.95f, 5.55f, 9.71f)
                quadTo(6.1f, 10.48f, 7.0f, 10.8f)
                close()
                // Same reverse direction: up x 15, left along y 5 to x 9, then down and round
                // through (12,14), leaving x 9 to 15 hollow.
                moveTo(14.13f, 13.13f)
                quadTo(15.0f, 12.25f, 15.0f, 11.0f)
                lineTo(15.0f, 5.0f)
                lineTo(9.0f, 5.0f)
                verticalLineToRelative(6.0f)
                quadToRelative(0.0f, 1.25f, 0.88f, 2.13f)
                reflectiveQuadTo(12.0f, 14.0f)
                reflectiveQuadToRelative(2.13f, -0.88f)
                close()
                // Mirrors the left inner shape on the right, from (17,10.8) up to (19,7) and back
                // down x 17, also left unfilled.
                moveTo(17.0f, 10.8f)
                quadToRelative(0.9f, -0.32f, 1.45f, -1.09f)
                reflectiveQuadTo(19.0f, 8.0f)
                lineTo(19.0f, 7.0f)
                lineTo(17.0f, 7.0f)
                verticalLineToRelative(3.8f)
                close()
                moveTo(12.0f, 9.5f)
                close()
            }
        }.build()
        return _materialSymbolsRoundedTrophy!!
    }
