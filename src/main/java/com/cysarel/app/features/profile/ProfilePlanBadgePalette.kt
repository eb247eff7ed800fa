/*
 * Supplies fixed plan badge colors for light and dark themes. The dark set brightens the gold,
 * deepens the graphite and roughly doubles the shadow opacity, from 0.26 to 0.54.
 */
package com.cysarel.app.features.profile

import androidx.compose.ui.graphics.Color

internal object ProfilePlanBadgePalette {
    private val Light =
        ProfilePlanBadgeColors(
            brightGold = Color(red = 0.91f, green = 0.75f, blue = 0.43f),
            graphite = Color(red = 0.13f, green = 0.13f, blue = 0.14f),
            shadow = Color.Black.copy(alpha = 0.26f),
        )

    private val Dark =
        ProfilePlanBadgeColors(
            brightGold = Color(red = 0.96f, green = 0.82f, blue = 0.56f),
            graphite = Color(red = 0.08f, green = 0.08f, blue = 0.09f),
            shadow = Color.Black.copy(alpha = 0.54f),
        )

    /**
     * Callers pass the current theme flag; true returns Dark, false returns Light.
     */
    fun forDarkTheme(darkTheme: Boolean): ProfilePlanBadgeColors = if (darkTheme) Dark else Light
}
