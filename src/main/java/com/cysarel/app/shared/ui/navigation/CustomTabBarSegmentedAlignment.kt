/*
 * Lists the vertical placements for segmented tab bar content; the demo overrides default to
 * Center.
 */
package com.cysarel.app.shared.ui.navigation

enum class CustomTabBarSegmentedAlignment {
    Top,
    Center,
    Bottom,
}
