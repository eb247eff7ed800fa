/*
 * Builds a black picture-frame vector icon, a bordered rectangle with a mountain scene and a round
 * sun inside, as an extension property on Icons. The ImageVector is built on the first read, kept
 * in a private top-level field and returned from there on later reads.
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

public val Icons.PhotoFramework7: ImageVector
    get() {
        if (_photoFramework7 != null) return _photoFramework7!!
        _photoFramework7 = ImageVector.Builder(
                name = "PhotoFramework7",
                defaultWidth = 56.dp,
                defaultHeight = 56.dp,
                viewportWidth = 56f,
                viewportHeight = 56f,
            ).apply {
                // Fill-only path: stroke is null, so the stroke parameters have no effect.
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
                    // Outer frame: a rounded rectangle from x 0.36 to 55.65 and y 6.43 to 49.57.
                    moveTo(7.72f, 49.57f)
                    lineTo(48.29f, 49.57f)
                    curveTo(53.18f, 49.57f, 55.65f, 47.14f, 55.65f, 42.31f)
                    lineTo(55.65f, 13.69f)
                    curveTo(55.65f, 8.86f, 53.18f, 6.43f, 48.29f, 6.43f)
                    lineTo(7.72f, 6.43f)
                    curveTo(2.84f, 6.43f, 0.36f, 8.84f, 0.36f, 13.69f)
                    lineTo(0.36f, 42.31f)
                    curveTo(0.36f, 47.16f, 2.84f, 49.57f, 7.72f, 49.57f)
                    close()
                    // Window, traced opposite to the frame, so NonZero cuts it out; its bottom
                    // edge is the mountain outline, so the area below it stays filled. The border
                    // that remains is 4.13 − 0.36 = 3.77 units thick at the left and 10.2 − 6.43 =
                    // 3.77 at the top.
                    moveTo(39.29f, 27.94f)
                    curveTo(38.23f, 27.0f, 37.04f, 26.51f, 35.77f, 26.51f)
                    curveTo(34.46f, 26.51f, 33.31f, 26.96f, 32.23f, 27.92f)
                    lineTo(21.64f, 37.39f)
                    lineTo(17.3f, 33.45f)
                    curveTo(16.32f, 32.58f, 15.26f, 32.11f, 14.14f, 32.11f)
                    curveTo(13.11f, 32.11f, 12.1f, 32.56f, 11.14f, 33.43f)
                    lineTo(4.13f, 39.73f)
                    lineTo(4.13f, 13.88f)
                    curveTo(4.13f, 11.44f, 5.44f, 10.2f, 7.79f, 10.2f)
                    lineTo(48.22f, 10.2f)
                    curveTo(50.54f, 10.2f, 51.87f, 11.44f, 51.87f, 13.88f)
                    lineTo(51.87f, 39.75f)
                    close()
                    // Sun circle centered near (17.82, 22.67) with a radius of about 5.5, traced
                    // the same way as the frame, so inside the window its winding is nonzero again
                    // and it fills.
                    moveTo(17.82f, 28.2f)
                    curveTo(20.84f, 28.2f, 23.32f, 25.72f, 23.32f, 22.67f)
                    curveTo(23.32f, 19.65f, 20.84f, 17.14f, 17.82f, 17.14f)
                    curveTo(14.77f, 17.14f, 12.29f, 19.65f, 12.29f, 22.67f)
                    curveTo(12.29f, 25.72f, 14.77f, 28.2f, 17.82f, 28.2f)
                    close()
                }
            }.build().also { _photoFramework7 = it }
        return _photoFramework7!!
    }

// Cached instance, built on first access
private var _photoFramework7: ImageVector? = null
