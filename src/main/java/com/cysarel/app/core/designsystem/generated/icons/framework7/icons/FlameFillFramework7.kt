/*
 * Builds a black flame vector icon, an outer flame with an inner flame cut out of it, as an
 * extension property on Icons. The first read builds the ImageVector and stores it in a private
 * top-level field, and later reads return the stored instance.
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
 * The viewport and the default size are both 56, so at default size path units map one to one onto
 * dp.
 */
public val Icons.FlameFillFramework7: ImageVector
    get() {
        // Once the cached value is set, reads skip the builder.
        if (_flameFillFramework7 != null) return _flameFillFramework7!!
        _flameFillFramework7 = ImageVector.Builder(
                name = "FlameFillFramework7",
                defaultWidth = 56.dp,
                defaultHeight = 56.dp,
                viewportWidth = 56f,
                viewportHeight = 56f,
            ).apply {
                // Only the fill paints; with stroke null, the stroke values are unused.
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
                    // Outer flame, from a bottom at y 53.64 up to a tip near (16.59, 2.36), with a
                    // notch and a smaller tongue on the left around (13.31, 15.51).
                    moveTo(8.13f, 37.4f)
                    curveTo(8.13f, 46.91f, 15.91f, 53.64f, 26.88f, 53.64f)
                    curveTo(39.32f, 53.64f, 47.88f, 45.6f, 47.88f, 32.38f)
                    curveTo(47.88f, 11.76f, 29.78f, 2.36f, 16.59f, 2.36f)
                    curveTo(14.5f, 2.36f, 13.47f, 3.39f, 13.47f, 4.59f)
                    curveTo(13.47f, 5.55f, 13.98f, 6.34f, 14.76f, 7.45f)
                    curveTo(16.63f, 10.02f, 19.82f, 13.77f, 19.82f, 18.48f)
                    curveTo(19.82f, 18.88f, 19.8f, 19.28f, 19.75f, 19.7f)
                    curveTo(18.44f, 17.24f, 16.12f, 15.51f, 13.31f, 15.51f)
                    curveTo(12.51f, 15.51f, 12.09f, 15.98f, 12.09f, 16.66f)
                    curveTo(12.09f, 17.48f, 12.27f, 18.06f, 12.27f, 20.62f)
                    curveTo(12.27f, 25.52f, 8.13f, 28.82f, 8.13f, 37.4f)
                    close()
                    // Inner flame, traced in the opposite direction to the outer one, so under
                    // NonZero the windings cancel and it shows as a hole; reversing either subpath
                    // would fill it instead.
                    moveTo(27.34f, 47.06f)
                    curveTo(22.66f, 47.06f, 19.54f, 44.22f, 19.54f, 40.0f)
                    curveTo(19.54f, 35.57f, 22.68f, 34.0f, 23.1f, 31.14f)
                    curveTo(23.13f, 30.91f, 23.29f, 30.84f, 23.45f, 31.0f)
                    curveTo(24.63f, 32.01f, 25.35f, 33.27f, 25.91f, 34.73f)
                    curveTo(26.03f, 34.98f, 26.22f, 35.01f, 26.34f, 34.8f)
                    curveTo(27.63f, 32.55f, 27.86f, 29.2f, 27.56f, 24.98f)
                    curveTo(27.51f, 24.74f, 27.67f, 24.63f, 27.88f, 24.72f)
                    curveTo(33.44f, 27.25f, 36.27f, 32.76f, 36.27f, 37.7f)
                    curveTo(36.27f, 42.67f, 33.34f, 47.06f, 27.34f, 47.06f)
                    close()
                }
            }.build().also { _flameFillFramework7 = it }
        return _flameFillFramework7!!
    }

// Cached instance, built on first access
private var _flameFillFramework7: ImageVector? = null
