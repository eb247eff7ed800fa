/*
 * Holds the three colors used to paint a plan badge.
 */
package com.cysarel.app.features.profile

import androidx.compose.ui.graphics.Color

internal data class ProfilePlanBadgeColors(
    val brightGold: Color,
    val graphite: Color,
    val shadow: Color,
)
