/*
 * Supplies an outlined trash-can icon as a Compose ImageVector extension on Icons, cached in the
 * private _trashFramework7 field after its first build. The getter returns the cached instance
 * when present. Otherwise it builds the vector, stores it and returns it. One black path in a 56
 * by 56 viewport draws the outer shape, then subtracts the handle opening and the body interior,
 * then adds three slots back inside the hollow body, all using NonZero winding.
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

private var _trashFramework7: ImageVector? = null

val Icons.TrashFramework7: ImageVector
  get() {
    // Later reads return here without rebuilding, so every read after the first gets the same
    // instance.
    if (_trashFramework7 != null) return _trashFramework7!!
    _trashFramework7 = ImageVector.Builder(name = "TrashFramework7", defaultWidth = 56.0.dp,
        defaultHeight = 56.0.dp, viewportWidth = 56.0f, viewportHeight = 56.0f).apply {
      // With zero stroke width, the icon is drawn entirely by fill. Holes come only from subpaths
      // wound against the enclosing contour.
      path(fill = SolidColor(Color(0xFF000000)), strokeLineWidth = 0.0f, strokeLineCap =
          StrokeCap.Butt, strokeLineJoin = StrokeJoin.Miter, strokeLineMiter = 4.0f,
          pathFillType = PathFillType.NonZero) {
        // This contour starts at the lower right corner of the body, runs up to the lid, around
        // the handle top, down the left side and back along the rounded bottom.
        moveTo(44.52f, 48.66f)
        lineTo(46.14f, 14.39f)
        lineTo(48.48f, 14.39f)
        curveTo(49.45f, 14.39f, 50.22f, 13.6f, 50.22f, 12.64f)
        curveTo(50.22f, 11.68f, 49.45f, 10.86f, 48.48f, 10.86f)
        lineTo(38.24f, 10.86f)
        lineTo(38.24f, 7.34f)
        curveTo(38.24f, 3.99f, 35.97f, 1.81f, 32.36f, 1.81f)
        lineTo(23.59f, 1.81f)
        curveTo(19.98f, 1.81f, 17.73f, 3.99f, 17.73f, 7.34f)
        lineTo(17.73f, 10.86f)
        lineTo(7.54f, 10.86f)
        curveTo(6.6f, 10.86f, 5.78f, 11.68f, 5.78f, 12.64f)
        curveTo(5.78f, 13.6f, 6.6f, 14.39f, 7.54f, 14.39f)
        lineTo(9.88f, 14.39f)
        lineTo(11.5f, 48.68f)
        curveTo(11.66f, 52.06f, 13.89f, 54.19f, 17.27f, 54.19f)
        lineTo(38.76f, 54.19f)
        curveTo(42.11f, 54.19f, 44.36f, 52.04f, 44.52f, 48.66f)
        close()
        // This is the handle opening. It winds opposite to the outer contour, so the area between
        // y 5.3 and 10.86 is left empty.
        moveTo(21.48f, 7.57f)
        curveTo(21.48f, 6.24f, 22.47f, 5.3f, 23.88f, 5.3f)
        lineTo(32.1f, 5.3f)
        curveTo(33.53f, 5.3f, 34.52f, 6.24f, 34.52f, 7.57f)
        lineTo(34.52f, 10.86f)
        lineTo(21.48f, 10.86f)
        close()
        // This is the body interior, from y 14.39 to 50.68. Winding against the outer contour
        // brings the count to zero, which hollows the body and leaves a wall about 3.5 units
        // thick.
        moveTo(17.62f, 50.68f)
        curveTo(16.26f, 50.68f, 15.25f, 49.65f, 15.18f, 48.29f)
        lineTo(13.54f, 14.39f)
        lineTo(42.39f, 14.39f)
        lineTo(40.84f, 48.29f)
        curveTo(40.77f, 49.67f, 39.79f, 50.68f, 38.41f, 50.68f)
        close()
        // The right slot winds the same way as the outer contour. Inside the hollow, that raises
        // the count back to nonzero, so the slot is painted. The next two subpaths do the same for
        // the left and middle slots.
        moveTo(34.96f, 46.55f)
        curveTo(35.73f, 46.55f, 36.32f, 45.92f, 36.34f, 45.03f)
        lineTo(37.05f, 20.28f)
        curveTo(37.07f, 19.39f, 36.46f, 18.73f, 35.66f, 18.73f)
        curveTo(34.94f, 18.73f, 34.33f, 19.41f, 34.31f, 20.25f)
        lineTo(33.6f, 45.03f)
        curveTo(33.58f, 45.87f, 34.16f, 46.55f, 34.96f, 46.55f)
        close()
        moveTo(21.06f, 46.55f)
        curveTo(21.86f, 46.55f, 22.45f, 45.87f, 22.42f, 45.03f)
        lineTo(21.72f, 20.25f)
        curveTo(21.7f, 19.41f, 21.06f, 18.73f, 20.34f, 18.73f)
        curveTo(19.54f, 18.73f, 18.95f, 19.39f, 18.98f, 20.28f)
        lineTo(19.7f, 45.03f)
        curveTo(19.73f, 45.92f, 20.29f, 46.55f, 21.06f, 46.55f)
        close()
        moveTo(29.43f, 45.03f)
        lineTo(29.43f, 20.25f)
        curveTo(29.43f, 19.41f, 28.8f, 18.73f, 28.02f, 18.73f)
        curveTo(27.25f, 18.73f, 26.59f, 19.41f, 26.59f, 20.25f)
        lineTo(26.59f, 45.03f)
        curveTo(26.59f, 45.87f, 27.25f, 46.55f, 28.02f, 46.55f)
        curveTo(28.77f, 46.55f, 29.43f, 45.87f, 29.43f, 45.03f)
        close()
      }
    }.build()
    return _trashFramework7!!
  }
