/*
 * Supplies a 24 by 24 dp vector icon as an Icons extension property. It is built on the first
 * getter read, cached in a file-private field and returned as the same instance afterwards. The
 * single closed path is a two-armed angle, a long arm rising to the upper right and a short one to
 * the left, both with rounded ends.
 */
package com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.icons

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType.Companion.NonZero
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.ImageVector.Builder
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp
import com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.Icons

/**
 * Holds the built vector once the getter has run, and is null before that.
 */
private var _materialSymbolsRoundedCheck: ImageVector? = null

/**
 * @formatter:off
 */
val Icons.MaterialSymbolsRoundedCheck: ImageVector
    get() {
        if (_materialSymbolsRoundedCheck != null) {
            return _materialSymbolsRoundedCheck!!
        }

        // The viewport and default size are both 24, so coordinates are in dp at the default size.
        _materialSymbolsRoundedCheck =
            Builder(
                name = "MaterialSymbolsRoundedCheck",
                defaultWidth = 24.0.dp,
                defaultHeight = 24.0.dp,
                viewportWidth = 24.0f,
                viewportHeight = 24.0f
            ).apply {
                path(
                    fill = SolidColor(Color(0xFF000000)),
                    stroke = null,
                    strokeLineWidth = 0.0f,
                    strokeLineCap = StrokeCap.Butt,
                    strokeLineJoin = StrokeJoin.Miter,
                    strokeLineMiter = 4.0f,
                    pathFillType = NonZero
                ) {
                    // The path starts at the inner corner (9.55,15.15). The relative line ends at
                    // (18.03,6.67), the inner edge of the long arm.
                    moveTo(9.55f, 15.15f)
                    lineToRelative(8.48f, -8.48f)
                    quadToRelative(0.3f, -0.3f, 0.7f, -0.3f)
                    reflectiveQuadToRelative(0.7f, 0.3f)
                    quadToRelative(0.3f, 0.3f, 0.3f, 0.71f)
                    reflectiveQuadTo(19.43f, 8.1f)
                    // From (19.43,8.1), this relative line ends at (10.25,17.3) along the long
                    // arm's outer edge.
                    lineToRelative(-9.18f, 9.2f)
                    quadToRelative(-0.3f, 0.3f, -0.7f, 0.3f)
                    reflectiveQuadToRelative(-0.7f, -0.3f)
                    lineTo(4.55f, 13.0f)
                    quadToRelative(-0.3f, -0.3f, -0.29f, -0.71f)
                    reflectiveQuadToRelative(0.31f, -0.71f)
                    reflectiveQuadToRelative(0.71f, -0.3f)
                    reflectiveQuadTo(6.0f, 11.58f)
                    // From (6.0,11.58), this ends at (9.55,15.16), 0.01 off the start, and close()
                    // joins the gap.
                    lineToRelative(3.55f, 3.58f)
                    close()
                }
            }
                .build()

        return _materialSymbolsRoundedCheck!!
    }
