/*
 * Lists the four tab entries selectable in the custom navbar demo.
 */
package com.cysarel.app.features.achievements

internal enum class CustomNavbarDemoTab {
    MyDay,
    CenterGap,
    Trend,
    Achievement
}
