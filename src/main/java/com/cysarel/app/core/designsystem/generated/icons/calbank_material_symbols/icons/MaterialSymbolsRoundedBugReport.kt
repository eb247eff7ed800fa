/*
 * Supplies a 24 by 24 dp vector icon as a lazily built extension property on Icons. The first
 * getter call builds the ImageVector, caches it in the file-private field and returns it, and
 * later calls return that cached instance. One filled path draws an outline with rounded stubs on
 * both sides and two on top. It also holds two small rounded bars that the non-zero fill rule
 * leaves as holes.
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
 * Stays null until the getter below assigns the built vector. It is private to this file and is
 * never reset in this file.
 */
private var _materialSymbolsRoundedBugReport: ImageVector? = null

/**
 * @formatter:off
 */
val Icons.MaterialSymbolsRoundedBugReport: ImageVector
    get() {
        // The field is a mutable top-level var, so it is not smart-cast after this check. The !!
        // gives the non-null return.
        if (_materialSymbolsRoundedBugReport != null) {
            return _materialSymbolsRoundedBugReport!!
        }

        // A 24 unit viewport at 24 dp maps each path unit to one dp.
        _materialSymbolsRoundedBugReport =
            Builder(
                name = "MaterialSymbolsRoundedBugReport",
                defaultWidth = 24.0.dp,
                defaultHeight = 24.0.dp,
                viewportWidth = 24.0f,
                viewportHeight = 24.0f
            ).apply {
                // The solid black fill carries the whole shape. With stroke set to null, the
                // stroke settings beside it are inert.
                path(
                    fill = SolidColor(Color(0xFF000000)),
                    stroke = null,
                    strokeLineWidth = 0.0f,
                    strokeLineCap = StrokeCap.Butt,
                    strokeLineJoin = StrokeJoin.Miter,
                    strokeLineMiter = 4.0f,
                    pathFillType = NonZero
                ) {
                    // The outline starts at bottom centre (12,21). The relative quad has its
                    // control at (10.37,21) and ends at (8.99,20.2). The reflective quad then
                    // mirrors that control to (7.61,19.4) and reaches (6.8,18).
                    moveTo(12.0f, 21.0f)
                    quadToRelative(-1.63f, 0.0f, -3.01f, -0.8f)
                    reflectiveQuadTo(6.8f, 18.0f)
                    // Down the left side, the outline steps out to x 5 at y 18, 16, 14, 12, 10 and
                    // 8. Each stub's paired quads curve out to x 4 and back, which rounds its end.
                    lineTo(5.0f, 18.0f)
                    quadToRelative(-0.42f, 0.0f, -0.71f, -0.29f)
                    quadTo(4.0f, 17.43f, 4.0f, 17.0f)
                    reflectiveQuadToRelative(0.29f, -0.71f)
                    reflectiveQuadTo(5.0f, 16.0f)
                    lineTo(6.1f, 16.0f)
                    quadToRelative(-0.08f, -0.5f, -0.09f, -1.0f)
                    reflectiveQuadTo(6.0f, 14.0f)
                    lineTo(5.0f, 14.0f)
                    quadToRelative(-0.42f, 0.0f, -0.71f, -0.29f)
                    quadTo(4.0f, 13.43f, 4.0f, 13.0f)
                    reflectiveQuadToRelative(0.29f, -0.71f)
                    reflectiveQuadTo(5.0f, 12.0f)
                    lineTo(6.0f, 12.0f)
                    quadToRelative(0.0f, -0.5f, 0.01f, -1.0f)
                    reflectiveQuadTo(6.1f, 10.0f)
                    lineTo(5.0f, 10.0f)
                    quadTo(4.58f, 10.0f, 4.29f, 9.71f)
                    reflectiveQuadTo(4.0f, 9.0f)
                    quadTo(4.0f, 8.57f, 4.29f, 8.29f)
                    reflectiveQuadTo(5.0f, 8.0f)
                    lineTo(6.8f, 8.0f)
                    quadTo(7.15f, 7.43f, 7.59f, 6.93f)
                    reflectiveQuadTo(8.6f, 6.05f)
                    // A stub runs up-left to (7.68,5.1) and gets a rounded tip near y 3.42. The
                    // relative line then goes from (9.1,3.7) to (10.55,5.15).
                    lineTo(7.68f, 5.1f)
                    quadTo(7.4f, 4.82f, 7.4f, 4.41f)
                    reflectiveQuadTo(7.7f, 3.7f)
                    quadTo(7.98f, 3.42f, 8.4f, 3.42f)
                    quadToRelative(0.43f, 0.0f, 0.7f, 0.28f)
                    lineToRelative(1.45f, 1.45f)
                    // Between the two top stubs, the edge sags through (11.98,4.93) before
                    // reaching (13.4,5.15), where the mirrored stub begins.
                    quadToRelative(0.7f, -0.22f, 1.43f, -0.22f)
                    reflectiveQuadTo(13.4f, 5.15f)
                    lineToRelative(1.5f, -1.48f)
                    quadTo(15.18f, 3.4f, 15.59f, 3.4f)
                    reflectiveQuadTo(16.3f, 3.7f)
                    quadToRelative(0.27f, 0.27f, 0.27f, 0.7f)
                    reflectiveQuadTo(16.3f, 5.1f)
                    lineTo(15.35f, 6.05f)
                    quadToRelative(0.57f, 0.38f, 1.04f, 0.86f)
                    reflectiveQuadTo(17.2f, 8.0f)
                    // The right side mirrors the left, with stubs reaching x 20 at the same
                    // heights from y 8 down to 18.
                    lineTo(19.0f, 8.0f)
                    quadToRelative(0.43f, 0.0f, 0.71f, 0.29f)
                    reflectiveQuadTo(20.0f, 9.0f)
                    quadToRelative(0.0f, 0.42f, -0.29f, 0.71f)
                    reflectiveQuadTo(19.0f, 10.0f)
                    lineTo(17.9f, 10.0f)
                    quadToRelative(0.07f, 0.5f, 0.09f, 1.0f)
                    reflectiveQuadTo(18.0f, 12.0f)
                    horizontalLineToRelative(1.0f)
                    quadToRelative(0.43f, 0.0f, 0.71f, 0.29f)
                    reflectiveQuadTo(20.0f, 13.0f)
                    reflectiveQuadToRelative(-0.29f, 0.71f)
                    reflectiveQuadTo(19.0f, 14.0f)
                    lineTo(18.0f, 14.0f)
                    quadToRelative(0.0f, 0.5f, -0.01f, 1.0f)
                    reflectiveQuadTo(17.9f, 16.0f)
                    lineTo(19.0f, 16.0f)
                    quadToRelative(0.43f, 0.0f, 0.71f, 0.29f)
                    reflectiveQuadTo(20.0f, 17.0f)
                    reflectiveQuadToRelative(-0.29f, 0.71f)
                    reflectiveQuadTo(19.0f, 18.0f)
                    lineTo(17.2f, 18.0f)
                    // The bottom-right curve mirrors the bottom-left one, ending back at (12,21)
                    // before close.
                    quadToRelative(-0.8f, 1.4f, -2.19f, 2.2f)
                    reflectiveQuadTo(12.0f, 21.0f)
                    close()
                    // The outer outline runs bottom, left, top, right, which is clockwise on
                    // screen. This bar runs the opposite way, so under NonZero its inside sums to
                    // a winding of zero and stays unfilled.
                    moveTo(11.0f, 16.0f)
                    horizontalLineToRelative(2.0f)
                    quadToRelative(0.43f, 0.0f, 0.71f, -0.29f)
                    reflectiveQuadTo(14.0f, 15.0f)
                    reflectiveQuadToRelative(-0.29f, -0.71f)
                    reflectiveQuadTo(13.0f, 14.0f)
                    lineTo(11.0f, 14.0f)
                    quadToRelative(-0.42f, 0.0f, -0.71f, 0.29f)
                    reflectiveQuadTo(10.0f, 15.0f)
                    reflectiveQuadToRelative(0.29f, 0.71f)
                    reflectiveQuadTo(11.0f, 16.0f)
                    close()
                    // The second bar is wound the same reverse way, spanning y 10 to 12 where the
                    // first spans 14 to 16.
                    moveTo(11.0f, 12.0f)
                    horizontalLineToRelative(2.0f)
                    quadToRelative(0.43f, 0.0f, 0.71f, -0.29f)
                    quadTo(14.0f, 11.43f, 14.0f, 11.0f)
                    reflectiveQuadToRelative(-0.29f, -0.71f)
                    reflectiveQuadTo(13.0f, 10.0f)
                    lineTo(11.0f, 10.0f)
                    quadToRelative(-0.42f, 0.0f, -0.71f, 0.29f)
                    reflectiveQuadTo(10.0f, 11.0f)
                    reflectiveQuadToRelative(0.29f, 0.71f)
                    reflectiveQuadTo(11.0f, 12.0f)
                    close()
                }
            }
                .build()

        return _materialSymbolsRoundedBugReport!!
    }
