/*
 * Builds a black camera-shaped vector icon as an extension property on Icons and caches it in a
 * private top-level field, so later reads reuse the instance built on the first read. The getter
 * returns the field when it is set; otherwise it builds, stores and returns a new instance.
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

/**
 * The default 56 dp size matches the 56-unit viewport, so at default size one path unit draws as
 * one dp.
 */
public val Icons.CameraFillFramework7: ImageVector
    get() {
        if (_cameraFillFramework7 != null) return _cameraFillFramework7!!
        _cameraFillFramework7 = ImageVector.Builder(
                name = "CameraFillFramework7",
                defaultWidth = 56.dp,
                defaultHeight = 56.dp,
                viewportWidth = 56f,
                viewportHeight = 56f,
            ).apply {
                // Stroke is null, so the stroke width, cap, join and miter settings draw nothing;
                // only the opaque black fill shows.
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
                    // Body: a rounded rectangle from x 0.45 to 55.55 and y 11.3 to 50.35, with a
                    // raised bump on top between x 13.13 and 42.71.
                    moveTo(7.81f, 50.35f)
                    lineTo(48.19f, 50.35f)
                    curveTo(53.07f, 50.35f, 55.55f, 47.91f, 55.55f, 43.08f)
                    lineTo(55.55f, 18.54f)
                    curveTo(55.55f, 13.72f, 53.07f, 11.3f, 48.19f, 11.3f)
                    lineTo(42.71f, 11.3f)
                    curveTo(40.88f, 11.3f, 40.32f, 10.93f, 39.26f, 9.75f)
                    lineTo(37.36f, 7.64f)
                    curveTo(36.22f, 6.36f, 35.02f, 5.65f, 32.58f, 5.65f)
                    lineTo(23.25f, 5.65f)
                    curveTo(20.84f, 5.65f, 19.65f, 6.36f, 18.47f, 7.64f)
                    lineTo(16.57f, 9.75f)
                    curveTo(15.54f, 10.9f, 14.96f, 11.3f, 13.13f, 11.3f)
                    lineTo(7.81f, 11.3f)
                    curveTo(2.93f, 11.3f, 0.45f, 13.72f, 0.45f, 18.54f)
                    lineTo(0.45f, 43.08f)
                    curveTo(0.45f, 47.91f, 2.93f, 50.35f, 7.81f, 50.35f)
                    close()
                    // Lens circle from x 15.22 to 40.79, traced in the opposite direction to the
                    // body, so under NonZero its winding cancels the body's and the circle is cut
                    // out.
                    moveTo(27.99f, 42.85f)
                    curveTo(20.91f, 42.85f, 15.22f, 37.15f, 15.22f, 30.03f)
                    curveTo(15.22f, 22.9f, 20.91f, 17.21f, 27.99f, 17.21f)
                    curveTo(35.11f, 17.21f, 40.79f, 22.9f, 40.79f, 30.03f)
                    curveTo(40.79f, 37.15f, 35.09f, 42.85f, 27.99f, 42.85f)
                    close()
                    // Small circle around (44.84, 21.43), traced the same way as the lens circle,
                    // so it is also a hole.
                    moveTo(44.84f, 24.31f)
                    curveTo(43.25f, 24.31f, 41.93f, 23.02f, 41.93f, 21.43f)
                    curveTo(41.93f, 19.81f, 43.25f, 18.52f, 44.84f, 18.52f)
                    curveTo(46.43f, 18.52f, 47.75f, 19.81f, 47.75f, 21.43f)
                    curveTo(47.75f, 23.02f, 46.43f, 24.31f, 44.84f, 24.31f)
                    close()
                    // Inner disc traced the same way as the body, so inside the cut-out its
                    // winding is nonzero again and it fills; this leaves an empty ring about 3.5
                    // units wide (15.22 to 18.75).
                    moveTo(27.99f, 39.29f)
                    curveTo(33.1f, 39.29f, 37.25f, 35.16f, 37.25f, 30.03f)
                    curveTo(37.25f, 24.9f, 33.1f, 20.77f, 27.99f, 20.77f)
                    curveTo(22.88f, 20.77f, 18.75f, 24.9f, 18.75f, 30.03f)
                    curveTo(18.75f, 35.16f, 22.9f, 39.29f, 27.99f, 39.29f)
                    close()
                }
            }.build().also { _cameraFillFramework7 = it }
        return _cameraFillFramework7!!
    }

// Cached instance, built on first access
private var _cameraFillFramework7: ImageVector? = null
