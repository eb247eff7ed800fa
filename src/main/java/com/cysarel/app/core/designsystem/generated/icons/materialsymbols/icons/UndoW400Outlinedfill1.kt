/*
 * Builds the UndoW400Outlinedfill1 icon once and caches it in a file-private field for later
 * reads. It is one filled black path in a 960-unit viewport shown at 24dp, so 40 path units make
 * one dp. The path outlines a U-shaped band 80 units thick that ends in an arrowhead pointing
 * left.
 */
package com.cysarel.app.core.designsystem.generated.icons.materialsymbols.icons

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType.Companion.NonZero
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap.Companion.Butt
import androidx.compose.ui.graphics.StrokeJoin.Companion.Miter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.ImageVector.Builder
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp
import com.cysarel.app.core.designsystem.generated.icons.materialsymbols.Icons

private var _undoW400Outlinedfill1: ImageVector? = null

public val Icons.UndoW400Outlinedfill1: ImageVector
    get() {
        if (_undoW400Outlinedfill1 != null) {
            return _undoW400Outlinedfill1!!
        }
        _undoW400Outlinedfill1 = Builder(
            name = "UndoW400Outlinedfill1",
            defaultWidth = 24.0.dp,
            defaultHeight = 24.0.dp,
            viewportWidth = 960.0f,
            viewportHeight = 960.0f,
        ).apply {
            path(
                fill = SolidColor(Color(0xFF000000)),
                stroke = null,
                strokeLineWidth = 0.0f,
                strokeLineCap = Butt,
                strokeLineJoin = Miter,
                strokeLineMiter = 4.0f,
                pathFillType = NonZero,
            ) {
                moveTo(280.0f, 760.0f)
                verticalLineToRelative(-80.0f)
                horizontalLineToRelative(284.0f)
                // reflectiveQuadTo mirrors the previous control point through the current point:
                // this quad ends at (673.5, 640) with control (627, 680), so the next control
                // becomes (720, 600).
                quadToRelative(63.0f, 0.0f, 109.5f, -40.0f)
                reflectiveQuadTo(720.0f, 540.0f)
                quadToRelative(0.0f, -60.0f, -46.5f, -100.0f)
                reflectiveQuadTo(564.0f, 400.0f)
                // The absolute line returns to x 312 on the top edge of the inner arc; the four
                // relative lines after it trace the arrowhead, with its tip at (160, 360).
                lineTo(312.0f, 400.0f)
                lineToRelative(104.0f, 104.0f)
                lineToRelative(-56.0f, 56.0f)
                lineToRelative(-200.0f, -200.0f)
                lineToRelative(200.0f, -200.0f)
                lineToRelative(56.0f, 56.0f)
                lineToRelative(-104.0f, 104.0f)
                // The outer edge starts at (564, 320), 80 units above the inner edge at y 400,
                // which sets the thickness of the band.
                horizontalLineToRelative(252.0f)
                quadToRelative(97.0f, 0.0f, 166.5f, 63.0f)
                reflectiveQuadTo(800.0f, 540.0f)
                quadToRelative(0.0f, 94.0f, -69.5f, 157.0f)
                reflectiveQuadTo(564.0f, 760.0f)
                lineTo(280.0f, 760.0f)
                close()
            }
        }
        .build()
        return _undoW400Outlinedfill1!!
    }
