/*
 * Builds a black hammer vector icon, with a head and a separate handle in one path, as an
 * extension property on Icons. The getter fills a private top-level cache on its first call and
 * returns that same ImageVector on later calls.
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

public val Icons.HammerFillFramework7: ImageVector
    get() {
        if (_hammerFillFramework7 != null) return _hammerFillFramework7!!
        _hammerFillFramework7 = ImageVector.Builder(
                name = "HammerFillFramework7",
                defaultWidth = 56.dp,
                defaultHeight = 56.dp,
                viewportWidth = 56f,
                viewportHeight = 56f,
            ).apply {
                // A solid opaque black fill with no stroke, so the stroke settings have no effect.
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
                    // Head: from (39.46, 8.13) it curves left to a rounded end near (15.54, 8.54),
                    // then steps down and right to a face edge from (48.11, 36.15) to (55.11,
                    // 29.2), and close() draws a straight edge from (46.19, 14.84) back to the
                    // start.
                    moveTo(39.46f, 8.13f)
                    curveTo(33.77f, 2.48f, 22.18f, 1.85f, 15.54f, 8.54f)
                    curveTo(14.45f, 9.61f, 14.64f, 10.83f, 15.38f, 11.57f)
                    curveTo(15.91f, 12.12f, 16.74f, 12.36f, 17.52f, 12.12f)
                    curveTo(22.16f, 10.66f, 26.45f, 10.52f, 29.87f, 13.05f)
                    lineTo(28.04f, 17.93f)
                    curveTo(27.35f, 19.83f, 27.72f, 21.16f, 28.96f, 22.42f)
                    lineTo(33.99f, 27.48f)
                    curveTo(34.99f, 28.5f, 36.11f, 28.81f, 37.57f, 28.46f)
                    lineTo(41.1f, 27.65f)
                    lineTo(42.8f, 29.35f)
                    lineTo(42.51f, 31.84f)
                    curveTo(42.36f, 32.86f, 42.49f, 33.49f, 43.38f, 34.38f)
                    lineTo(45.08f, 36.02f)
                    curveTo(46.02f, 36.96f, 47.22f, 37.04f, 48.11f, 36.15f)
                    lineTo(55.11f, 29.2f)
                    // Control points reach 56.0 at the viewport edge, but a cubic curve stays
                    // within the hull of its control points, so the drawn edge does not pass x 56.
                    curveTo(56.0f, 28.31f, 55.87f, 27.11f, 54.95f, 26.15f)
                    lineTo(53.28f, 24.47f)
                    curveTo(52.43f, 23.6f, 51.75f, 23.42f, 50.77f, 23.58f)
                    lineTo(48.27f, 23.88f)
                    lineTo(46.54f, 22.23f)
                    lineTo(47.59f, 18.48f)
                    curveTo(47.92f, 17.26f, 47.5f, 16.13f, 46.19f, 14.84f)
                    close()
                    // Handle: a bar from a rounded end near the lower left corner to the edge
                    // (32.23, 30.24)–(25.78, 23.82). That edge lies about 3.2 units from the
                    // head's edge (28.96, 22.42)–(33.99, 27.48), which leaves a gap between the
                    // two parts.
                    moveTo(2.22f, 44.8f)
                    curveTo(0.11f, 46.67f, 0.0f, 48.64f, 1.96f, 50.62f)
                    lineTo(5.43f, 54.06f)
                    curveTo(7.37f, 56.0f, 9.39f, 55.89f, 11.24f, 53.8f)
                    lineTo(32.23f, 30.24f)
                    lineTo(25.78f, 23.82f)
                    close()
                }
            }.build().also { _hammerFillFramework7 = it }
        return _hammerFillFramework7!!
    }

// Cached instance, built on first access
private var _hammerFillFramework7: ImageVector? = null
