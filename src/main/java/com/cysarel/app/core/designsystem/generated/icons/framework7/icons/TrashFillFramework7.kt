/*
 * Supplies an outlined-filled trash-can icon as a Compose ImageVector extension on Icons, built
 * once and then reused. The getter checks the private _trashFillFramework7 field. On first access
 * it runs the builder, stores the result there and returns it. The vector is one black path in a
 * 56 by 56 viewport whose subpaths trace the can with its lid, a handle opening and three vertical
 * slots.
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

private var _trashFillFramework7: ImageVector? = null

val Icons.TrashFillFramework7: ImageVector
  get() {
    // Once built, this same instance is returned on every later read, so the path commands below
    // run only on first access.
    if (_trashFillFramework7 != null) return _trashFillFramework7!!
    // The viewport and the default size are both 56, so one viewport unit is 1dp at default size.
    // Drawn at 24dp, each unit scales by 24/56, about 0.43.
    _trashFillFramework7 = ImageVector.Builder(name = "TrashFillFramework7", defaultWidth = 56.0.dp,
        defaultHeight = 56.0.dp, viewportWidth = 56.0f, viewportHeight = 56.0f).apply {
      // Stroke width is 0, so only the fill paints. Under NonZero filling, an inner subpath shows
      // as a hole only where it winds opposite to the contour around it.
      path(fill = SolidColor(Color(0xFF000000)), strokeLineWidth = 0.0f, strokeLineCap =
          StrokeCap.Butt, strokeLineJoin = StrokeJoin.Miter, strokeLineMiter = 4.0f,
          pathFillType = PathFillType.NonZero) {
        // The outer contour is the tapered body down to y 53.43, joined to the lid bar that spans
        // x 7.19 to 48.81, with the handle above it.
        moveTo(11.64f, 14.66f)
        lineTo(13.14f, 48.91f)
        curveTo(13.26f, 51.84f, 15.02f, 53.43f, 17.9f, 53.43f)
        lineTo(38.13f, 53.43f)
        curveTo(41.01f, 53.43f, 42.77f, 51.84f, 42.88f, 48.91f)
        lineTo(44.38f, 14.66f)
        lineTo(47.08f, 14.66f)
        curveTo(48.04f, 14.66f, 48.81f, 13.87f, 48.81f, 12.91f)
        curveTo(48.81f, 11.95f, 48.04f, 11.13f, 47.08f, 11.13f)
        lineTo(37.45f, 11.13f)
        lineTo(37.45f, 7.77f)
        curveTo(37.45f, 4.56f, 35.31f, 2.57f, 32.29f, 2.57f)
        lineTo(23.66f, 2.57f)
        curveTo(20.64f, 2.57f, 18.53f, 4.56f, 18.53f, 7.77f)
        lineTo(18.53f, 11.13f)
        lineTo(8.95f, 11.13f)
        curveTo(8.01f, 11.13f, 7.19f, 11.95f, 7.19f, 12.91f)
        curveTo(7.19f, 13.87f, 8.01f, 14.66f, 8.95f, 14.66f)
        close()
        // The handle opening runs from x 21.72 to 34.28. It winds opposite to the outer contour,
        // so it stays unfilled.
        moveTo(21.72f, 7.77f)
        curveTo(21.72f, 6.44f, 22.7f, 5.5f, 24.11f, 5.5f)
        lineTo(31.87f, 5.5f)
        curveTo(33.3f, 5.5f, 34.28f, 6.44f, 34.28f, 7.77f)
        lineTo(34.28f, 11.13f)
        lineTo(21.72f, 11.13f)
        close()
        // This is the right slot. It and the two subpaths after it cut the vertical gaps between y
        // 17.99 and 48.65.
        moveTo(35.62f, 48.65f)
        curveTo(34.7f, 48.65f, 34.07f, 47.85f, 34.09f, 46.89f)
        lineTo(35.06f, 19.7f)
        curveTo(35.1f, 18.77f, 35.78f, 17.99f, 36.63f, 17.99f)
        curveTo(37.49f, 17.99f, 38.2f, 18.74f, 38.17f, 19.7f)
        lineTo(37.12f, 46.91f)
        curveTo(37.09f, 47.92f, 36.48f, 48.65f, 35.62f, 48.65f)
        close()
        moveTo(20.41f, 48.65f)
        curveTo(19.54f, 48.65f, 18.93f, 47.92f, 18.91f, 46.91f)
        lineTo(17.85f, 19.7f)
        curveTo(17.83f, 18.72f, 18.53f, 17.99f, 19.4f, 17.99f)
        curveTo(20.24f, 17.99f, 20.95f, 18.77f, 20.97f, 19.7f)
        lineTo(21.93f, 46.89f)
        curveTo(21.95f, 47.85f, 21.32f, 48.65f, 20.41f, 48.65f)
        close()
        moveTo(29.62f, 46.89f)
        curveTo(29.62f, 47.85f, 28.87f, 48.65f, 28.02f, 48.65f)
        curveTo(27.18f, 48.65f, 26.43f, 47.85f, 26.43f, 46.89f)
        lineTo(26.43f, 19.7f)
        curveTo(26.43f, 18.77f, 27.18f, 17.99f, 28.02f, 17.99f)
        curveTo(28.87f, 17.99f, 29.64f, 18.77f, 29.64f, 19.7f)
        close()
      }
    }.build()
    return _trashFillFramework7!!
  }
