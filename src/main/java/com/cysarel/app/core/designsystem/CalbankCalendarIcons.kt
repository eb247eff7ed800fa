/*
 * Builds the MyDay calendar-frame icon as a Compose ImageVector from a raw SVG path string. The
 * string is parsed once, on first access through the lazy delegate.
 */
package com.cysarel.app.core.designsystem

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathParser
import androidx.compose.ui.unit.dp

/**
 * Absolute SVG path commands in the 56-unit viewport declared below, so any edit must keep
 * coordinates on that scale.
 */
internal const val MyDayCalendarFramePathData =
    "M11.99 49.57H44.01C48.91 49.57 51.37 47.14 51.37 42.31V13.69C51.37 8.86 48.91 6.43 " +
        "44.01 6.43H11.99C7.12 6.43 4.63 8.84 4.63 13.69V42.31C4.63 47.16 7.12 49.57 " +
        "11.99 49.57ZM11.66 45.8C9.58 45.8 8.41 44.7 8.41 42.52V20.42C8.41 18.26 9.58 " +
        "17.14 11.66 17.14H44.31C46.4 17.14 47.59 18.26 47.59 20.42V42.52C47.59 44.7 " +
        "46.4 45.8 44.31 45.8Z"

/**
 * MyDay calendar-frame vector built from [MyDayCalendarFramePathData] on a 56x56 viewport.
 */
val myDayCalendarFrameIcon: ImageVector by lazy {
    // Viewport and default size are both 56, so one path unit draws as 1 dp at default size; the
    // single path is filled solid black.
    ImageVector.Builder(
        name = "MyDayCalendarFrame",
        defaultWidth = 56.dp,
        defaultHeight = 56.dp,
        viewportWidth = 56f,
        viewportHeight = 56f,
    ).addPath(
        pathData = PathParser().parsePathString(MyDayCalendarFramePathData).toNodes(),
        fill = SolidColor(Color.Black),
    ).build()
}
