/*
 * Draws a filled calendar icon: a rounded outer card, a cut-out body below a solid header band,
 * and a grid of eleven small rounded squares. The getter builds the ImageVector once, stores it in
 * a file-private field and returns that instance on later reads. Everything is one filled path
 * whose hole comes from contour direction under the non-zero rule, so the order in which each
 * contour visits its corners carries meaning and must be kept when points are edited.
 */
package com.cysarel.app.core.designsystem.generated.icons.framework7.icons

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.ImageVector.Builder
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp
import com.cysarel.app.core.designsystem.generated.icons.framework7.Icons

public val Icons.CalendarFramework7: ImageVector
    get() {
        if (cachedCalendarFramework7 != null) {
            return cachedCalendarFramework7!!
        }
        // The 56-unit viewport at 56 dp makes one path unit equal one dp.
        cachedCalendarFramework7 = Builder(name = "CalendarFramework7", defaultWidth = 56.0.dp,
                defaultHeight = 56.0.dp, viewportWidth = 56.0f, viewportHeight = 56.0f).apply {
            // Only fill is drawn: with no stroke, the width, cap and join settings here have no
            // visible effect.
            path(fill = SolidColor(Color(0xFF000000)), stroke = null, strokeLineWidth = 0.0f,
                    strokeLineCap = StrokeCap.Butt, strokeLineJoin = StrokeJoin.Miter, strokeLineMiter = 4.0f,
                    pathFillType = PathFillType.NonZero) {
                // Outer card from x 4.63 to 51.37 and y 6.43 to 49.57, traced rightward along the
                // bottom, up the right side, leftward along the top and down the left, with a
                // curve rounding each corner.
                moveTo(11.99f, 49.57f)
                lineTo(44.01f, 49.57f)
                curveTo(48.91f, 49.57f, 51.37f, 47.14f, 51.37f, 42.31f)
                lineTo(51.37f, 13.69f)
                curveTo(51.37f, 8.86f, 48.91f, 6.43f, 44.01f, 6.43f)
                lineTo(11.99f, 6.43f)
                curveTo(7.12f, 6.43f, 4.63f, 8.84f, 4.63f, 13.69f)
                lineTo(4.63f, 42.31f)
                curveTo(4.63f, 47.16f, 7.12f, 49.57f, 11.99f, 49.57f)
                close()
                // Inner body from (8.41,17.14) to (47.59,45.8) runs the other way, up the left
                // side and rightward along the top, so its winding cancels the outer card's and it
                // becomes a hole. The strip between y 6.43 and 17.14, 10.71 units tall, stays
                // solid as the header, while the side and bottom borders are about 3.78 units
                // thick.
                moveTo(11.66f, 45.8f)
                curveTo(9.58f, 45.8f, 8.41f, 44.7f, 8.41f, 42.52f)
                lineTo(8.41f, 20.42f)
                curveTo(8.41f, 18.26f, 9.58f, 17.14f, 11.66f, 17.14f)
                lineTo(44.31f, 17.14f)
                curveTo(46.4f, 17.14f, 47.59f, 18.26f, 47.59f, 20.42f)
                lineTo(47.59f, 42.52f)
                curveTo(47.59f, 44.7f, 46.4f, 45.8f, 44.31f, 45.8f)
                close()
                // Day squares wind the same way as the outer card, so inside the hole their
                // winding sum is 1 − 1 + 1 = 1 and they fill. The first row, y 22.04 to 25.55, has
                // only three squares, starting in the second column at x 22.33.
                moveTo(23.41f, 25.55f)
                lineTo(24.79f, 25.55f)
                curveTo(25.61f, 25.55f, 25.89f, 25.32f, 25.89f, 24.5f)
                lineTo(25.89f, 23.11f)
                curveTo(25.89f, 22.29f, 25.61f, 22.04f, 24.79f, 22.04f)
                lineTo(23.41f, 22.04f)
                curveTo(22.59f, 22.04f, 22.33f, 22.29f, 22.33f, 23.11f)
                lineTo(22.33f, 24.5f)
                curveTo(22.33f, 25.32f, 22.59f, 25.55f, 23.41f, 25.55f)
                close()
                // Each square is about 3.56 by 3.51 units; columns step right by about 7.8 units,
                // as from 22.33 to 30.11.
                moveTo(31.21f, 25.55f)
                lineTo(32.57f, 25.55f)
                curveTo(33.41f, 25.55f, 33.67f, 25.32f, 33.67f, 24.5f)
                lineTo(33.67f, 23.11f)
                curveTo(33.67f, 22.29f, 33.41f, 22.04f, 32.57f, 22.04f)
                lineTo(31.21f, 22.04f)
                curveTo(30.39f, 22.04f, 30.11f, 22.29f, 30.11f, 23.11f)
                lineTo(30.11f, 24.5f)
                curveTo(30.11f, 25.32f, 30.39f, 25.55f, 31.21f, 25.55f)
                close()
                moveTo(38.99f, 25.55f)
                lineTo(40.38f, 25.55f)
                curveTo(41.2f, 25.55f, 41.48f, 25.32f, 41.48f, 24.5f)
                lineTo(41.48f, 23.11f)
                curveTo(41.48f, 22.29f, 41.2f, 22.04f, 40.38f, 22.04f)
                lineTo(38.99f, 22.04f)
                curveTo(38.17f, 22.04f, 37.89f, 22.29f, 37.89f, 23.11f)
                lineTo(37.89f, 24.5f)
                curveTo(37.89f, 25.32f, 38.17f, 25.55f, 38.99f, 25.55f)
                close()
                // Second row, y 29.72 to 33.22, sits 7.68 below the first and fills all four
                // columns, beginning at x 14.52.
                moveTo(15.63f, 33.22f)
                lineTo(17.01f, 33.22f)
                curveTo(17.83f, 33.22f, 18.11f, 32.98f, 18.11f, 32.16f)
                lineTo(18.11f, 30.78f)
                curveTo(18.11f, 29.96f, 17.83f, 29.72f, 17.01f, 29.72f)
                lineTo(15.63f, 29.72f)
                curveTo(14.81f, 29.72f, 14.52f, 29.96f, 14.52f, 30.78f)
                lineTo(14.52f, 32.16f)
                curveTo(14.52f, 32.98f, 14.81f, 33.22f, 15.63f, 33.22f)
                close()
                moveTo(23.41f, 33.22f)
                lineTo(24.79f, 33.22f)
                curveTo(25.61f, 33.22f, 25.89f, 32.98f, 25.89f, 32.16f)
                lineTo(25.89f, 30.78f)
                curveTo(25.89f, 29.96f, 25.61f, 29.72f, 24.79f, 29.72f)
                lineTo(23.41f, 29.72f)
                curveTo(22.59f, 29.72f, 22.33f, 29.96f, 22.33f, 30.78f)
                lineTo(22.33f, 32.16f)
                curveTo(22.33f, 32.98f, 22.59f, 33.22f, 23.41f, 33.22f)
                close()
                moveTo(31.21f, 33.22f)
                lineTo(32.57f, 33.22f)
                curveTo(33.41f, 33.22f, 33.67f, 32.98f, 33.67f, 32.16f)
                lineTo(33.67f, 30.78f)
                curveTo(33.67f, 29.96f, 33.41f, 29.72f, 32.57f, 29.72f)
                lineTo(31.21f, 29.72f)
                curveTo(30.39f, 29.72f, 30.11f, 29.96f, 30.11f, 30.78f)
                lineTo(30.11f, 32.16f)
                curveTo(30.11f, 32.98f, 30.39f, 33.22f, 31.21f, 33.22f)
                close()
                moveTo(38.99f, 33.22f)
                lineTo(40.38f, 33.22f)
                curveTo(41.2f, 33.22f, 41.48f, 32.98f, 41.48f, 32.16f)
                lineTo(41.48f, 30.78f)
                curveTo(41.48f, 29.96f, 41.2f, 29.72f, 40.38f, 29.72f)
                lineTo(38.99f, 29.72f)
                curveTo(38.17f, 29.72f, 37.89f, 29.96f, 37.89f, 30.78f)
                lineTo(37.89f, 32.16f)
                curveTo(37.89f, 32.98f, 38.17f, 33.22f, 38.99f, 33.22f)
                close()
                // Third row, y 37.39 to 40.9, repeats the four-column layout, bringing the total
                // to 3 + 4 + 4 = 11 squares.
                moveTo(15.63f, 40.9f)
                lineTo(17.01f, 40.9f)
                curveTo(17.83f, 40.9f, 18.11f, 40.65f, 18.11f, 39.82f)
                lineTo(18.11f, 38.44f)
                curveTo(18.11f, 37.62f, 17.83f, 37.39f, 17.01f, 37.39f)
                lineTo(15.63f, 37.39f)
                curveTo(14.81f, 37.39f, 14.52f, 37.62f, 14.52f, 38.44f)
                lineTo(14.52f, 39.82f)
                curveTo(14.52f, 40.65f, 14.81f, 40.9f, 15.63f, 40.9f)
                close()
                moveTo(23.41f, 40.9f)
                lineTo(24.79f, 40.9f)
                curveTo(25.61f, 40.9f, 25.89f, 40.65f, 25.89f, 39.82f)
                lineTo(25.89f, 38.44f)
                curveTo(25.89f, 37.62f, 25.61f, 37.39f, 24.79f, 37.39f)
                lineTo(23.41f, 37.39f)
                curveTo(22.59f, 37.39f, 22.33f, 37.62f, 22.33f, 38.44f)
                lineTo(22.33f, 39.82f)
                curveTo(22.33f, 40.65f, 22.59f, 40.9f, 23.41f, 40.9f)
                close()
                moveTo(31.21f, 40.9f)
                lineTo(32.57f, 40.9f)
                curveTo(33.41f, 40.9f, 33.67f, 40.65f, 33.67f, 39.82f)
                lineTo(33.67f, 38.44f)
                curveTo(33.67f, 37.62f, 33.41f, 37.39f, 32.57f, 37.39f)
                lineTo(31.21f, 37.39f)
                curveTo(30.39f, 37.39f, 30.11f, 37.62f, 30.11f, 38.44f)
                lineTo(30.11f, 39.82f)
                curveTo(30.11f, 40.65f, 30.39f, 40.9f, 31.21f, 40.9f)
                close()
            }
        }
        .build()
        val calendarFramework7 = cachedCalendarFramework7
        return calendarFramework7!!
    }

/**
 * Holds the built calendar vector; it stays null until the getter is first read.
 */
private var cachedCalendarFramework7: ImageVector? = null
