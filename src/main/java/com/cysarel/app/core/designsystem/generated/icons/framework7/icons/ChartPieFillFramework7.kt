/*
 * Builds a black pie-chart vector icon of three separate filled wedges as an extension property on
 * Icons. It is cached in a private top-level field after the first read, so later reads reuse the
 * same ImageVector.
 */
package com.cysarel.app.core.designsystem.generated.icons.framework7.icons

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp

import com.cysarel.app.core.designsystem.generated.icons.framework7.Icons

public val Icons.ChartPieFillFramework7: ImageVector
    get() {
        if (_chartPieFillFramework7 != null) return _chartPieFillFramework7!!
        _chartPieFillFramework7 = ImageVector.Builder(
                name = "ChartPieFillFramework7",
                defaultWidth = 56.dp,
                defaultHeight = 56.dp,
                viewportWidth = 56f,
                viewportHeight = 56f,
            ).apply {
                path(
                    fill = SolidColor(Color(0xFF000000)),
                    fillAlpha = 1.0f,
                    stroke = null,
                    strokeAlpha = 1.0f,
                    strokeLineWidth = 0.0f,
                    strokeLineCap = StrokeCap.Butt,
                    strokeLineJoin = StrokeJoin.Miter,
                    strokeLineMiter = 4.0f,
                    pathFillType = PathFillType.NonZero,
                ) {
                    // Top-right wedge: its point is at (29.09, 25.94), it has one straight side
                    // and an arc up to (29.09, 4.7), and a straight line closes it back to the
                    // point.
                    moveTo(29.09f, 25.94f)
                    lineTo(47.51f, 15.37f)
                    curveTo(43.57f, 9.23f, 36.8f, 5.06f, 29.09f, 4.7f)
                    close()
                    // Largest piece, the left and lower part of the disc; its straight edge at x
                    // 25.95 leaves a gap of about 3.1 units to the first wedge at x 29.09.
                    moveTo(27.99f, 51.3f)
                    curveTo(33.68f, 51.3f, 38.91f, 49.21f, 42.99f, 45.79f)
                    lineTo(26.51f, 29.66f)
                    curveTo(26.07f, 29.24f, 25.95f, 28.84f, 25.95f, 28.21f)
                    lineTo(25.95f, 4.77f)
                    curveTo(14.11f, 5.81f, 4.74f, 15.84f, 4.74f, 27.98f)
                    curveTo(4.74f, 40.8f, 15.22f, 51.3f, 27.99f, 51.3f)
                    close()
                    // Right wedge, running from the arc between (45.31, 43.52) and (49.06, 18.09)
                    // to a point at (30.43, 28.82); narrow gaps set it apart from the other two
                    // pieces.
                    moveTo(45.31f, 43.52f)
                    curveTo(48.99f, 39.39f, 51.26f, 33.93f, 51.26f, 27.98f)
                    curveTo(51.26f, 24.46f, 50.47f, 21.11f, 49.06f, 18.09f)
                    lineTo(30.43f, 28.82f)
                    close()
                }
            }.build().also { _chartPieFillFramework7 = it }
        return _chartPieFillFramework7!!
    }

// Cached instance, built on first access
private var _chartPieFillFramework7: ImageVector? = null
