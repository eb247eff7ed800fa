/*
 * Supplies a 24 by 24 filled vector icon as an extension property on Icons. The getter builds the
 * ImageVector on the first read and stores it in the private field at the end of the file. Every
 * later read returns that same stored instance without running the Builder again. The single path
 * draws five closed subpaths in one opaque black fill: an angular multi-segment outline, three
 * rounded horizontal bars to its left, and a round shape at the upper right.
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

public val Icons.MaterialSymbolsRoundedSprint: ImageVector
    get() {
        // A non-null field means an earlier read already built the vector, so returning it here
        // skips all of the path construction below.
        if (_materialSymbolsRoundedSprint != null) {
            return _materialSymbolsRoundedSprint!!
        }
        // The default size of 24dp equals the 24-unit viewport, so one path unit maps to one dp at
        // the default size; drawn at 48dp, each unit becomes 2dp.
        _materialSymbolsRoundedSprint = Builder(
            name = "MaterialSymbolsRoundedSprint", defaultWidth = 24.0.dp, defaultHeight =
                24.0.dp, viewportWidth = 24.0f, viewportHeight = 24.0f
        ).apply {
            // The shape is fill only: stroke is null and its width is 0, so the cap, join and
            // miter settings have no visible effect.
            path(
                fill = SolidColor(Color(0xFF000000)), stroke = null, strokeLineWidth = 0.0f,
                strokeLineCap = Butt, strokeLineJoin = Miter, strokeLineMiter = 4.0f,
                pathFillType = NonZero
            ) {
                moveTo(12.05f, 13.38f)
                lineTo(6.13f, 19.3f)
                quadToRelative(-0.3f, 0.3f, -0.71f, 0.3f)
                reflectiveQuadTo(4.7f, 19.3f)
                reflectiveQuadTo(4.4f, 18.59f)
                quadToRelative(0.0f, -0.41f, 0.3f, -0.71f)
                lineTo(13.6f, 9.0f)
                // horizontalLineTo keeps y at 9.0 from the previous lineTo, so the pen moves left
                // from (13.6, 9) to (11, 9).
                horizontalLineTo(11.0f)
                verticalLineToRelative(1.0f)
                quadToRelative(0.0f, 0.42f, -0.29f, 0.71f)
                reflectiveQuadTo(10.0f, 11.0f)
                quadToRelative(-0.42f, 0.0f, -0.71f, -0.29f)
                quadTo(9.0f, 10.43f, 9.0f, 10.0f)
                verticalLineTo(8.0f)
                quadTo(9.0f, 7.57f, 9.29f, 7.29f)
                quadTo(9.58f, 7.0f, 10.0f, 7.0f)
                horizontalLineToRelative(4.85f)
                quadToRelative(0.4f, 0.0f, 0.76f, 0.15f)
                reflectiveQuadToRelative(0.64f, 0.43f)
                lineToRelative(3.0f, 2.97f)
                quadToRelative(0.5f, 0.5f, 1.16f, 0.84f)
                reflectiveQuadToRelative(1.44f, 0.49f)
                quadToRelative(0.43f, 0.07f, 0.74f, 0.39f)
                reflectiveQuadTo(22.9f, 13.0f)
                reflectiveQuadToRelative(-0.35f, 0.7f)
                reflectiveQuadToRelative(-0.77f, 0.22f)
                quadToRelative(-1.13f, -0.15f, -2.07f, -0.6f)
                reflectiveQuadTo(17.95f, 12.1f)
                lineToRelative(-1.0f, -1.05f)
                lineToRelative(-2.2f, 2.2f)
                lineToRelative(1.32f, 1.32f)
                quadToRelative(0.35f, 0.35f, 0.29f, 0.84f)
                reflectiveQuadToRelative(-0.49f, 0.74f)
                lineToRelative(-4.55f, 2.63f)
                quadToRelative(-0.35f, 0.2f, -0.76f, 0.1f)
                reflectiveQuadTo(9.95f, 18.43f)
                reflectiveQuadTo(9.86f, 17.66f)
                reflectiveQuadToRelative(0.46f, -0.61f)
                lineToRelative(3.42f, -1.98f)
                lineToRelative(-1.7f, -1.7f)
                close()
                // This is the lowest bar, spanning x 3 to 8 and y 11 to 13. Each end is rounded by
                // two quarter curves of radius 1.
                moveTo(4.0f, 13.0f)
                quadToRelative(-0.42f, 0.0f, -0.71f, -0.29f)
                quadTo(3.0f, 12.43f, 3.0f, 12.0f)
                reflectiveQuadToRelative(0.29f, -0.71f)
                reflectiveQuadTo(4.0f, 11.0f)
                horizontalLineTo(7.0f)
                quadToRelative(0.43f, 0.0f, 0.71f, 0.29f)
                reflectiveQuadTo(8.0f, 12.0f)
                reflectiveQuadTo(7.71f, 12.71f)
                reflectiveQuadTo(7.0f, 13.0f)
                horizontalLineTo(4.0f)
                close()
                // The middle bar is shifted one unit left of the others, spanning x 1 to 6 and y 8
                // to 10.
                moveTo(2.0f, 10.0f)
                quadTo(1.58f, 10.0f, 1.29f, 9.71f)
                reflectiveQuadTo(1.0f, 9.0f)
                quadTo(1.0f, 8.57f, 1.29f, 8.29f)
                reflectiveQuadTo(2.0f, 8.0f)
                horizontalLineTo(5.0f)
                quadTo(5.43f, 8.0f, 5.71f, 8.29f)
                reflectiveQuadTo(6.0f, 9.0f)
                quadTo(6.0f, 9.42f, 5.71f, 9.71f)
                reflectiveQuadTo(5.0f, 10.0f)
                horizontalLineTo(2.0f)
                close()
                // The round shape is centred near (19.48, 6) and spans y 4 to 8. It is closed from
                // four quarter curves that each mirror the previous control point.
                moveTo(19.48f, 8.0f)
                quadToRelative(-0.82f, 0.0f, -1.43f, -0.59f)
                reflectiveQuadTo(17.45f, 6.0f)
                reflectiveQuadToRelative(0.6f, -1.41f)
                reflectiveQuadTo(19.48f, 4.0f)
                reflectiveQuadTo(20.9f, 4.59f)
                quadTo(21.5f, 5.18f, 21.5f, 6.0f)
                reflectiveQuadTo(20.9f, 7.41f)
                reflectiveQuadTo(19.48f, 8.0f)
                close()
                // The top bar uses the same x range as the lowest bar: x 3 to 8 and y 5 to 7.
                moveTo(4.0f, 7.0f)
                quadTo(3.58f, 7.0f, 3.29f, 6.71f)
                quadTo(3.0f, 6.43f, 3.0f, 6.0f)
                reflectiveQuadTo(3.29f, 5.29f)
                reflectiveQuadTo(4.0f, 5.0f)
                horizontalLineTo(7.0f)
                quadTo(7.43f, 5.0f, 7.71f, 5.29f)
                reflectiveQuadTo(8.0f, 6.0f)
                reflectiveQuadTo(7.71f, 6.71f)
                reflectiveQuadTo(7.0f, 7.0f)
                horizontalLineTo(4.0f)
                close()
            }
        }
            .build()
        // The field was assigned from build() on the statement above, so this returns the instance
        // that was just built.
        return _materialSymbolsRoundedSprint!!
    }

/**
 * This backing cache for the getter stays null until the first read and then holds the built
 * vector for as long as the class stays loaded.
 */
private var _materialSymbolsRoundedSprint: ImageVector? = null
