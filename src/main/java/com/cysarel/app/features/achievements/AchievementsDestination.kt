/*
 * Lists the screens of the achievements feature: the menu, four content screens and the developer
 * demo screens. Unlike AchievementMenuAction, it has no Homepage value.
 */
package com.cysarel.app.features.achievements

enum class AchievementsDestination {
    Menu,
    Favorites,
    Recipes,
    Device,
    Demos,

    // ── Dev Demos ──
    TimestampParser,
    ScaleBleDemo,
    CustomTabBarDemo,
    MyDayCalendarIconDemo,
    SlidingSegmentedPickerDemo,
    MeasurementWheelDemo,
    PercentageRingDemo,
    RainbowGradientBorderDemo,
    FavoriteShelfDemo,
    TypographyDemo,
    AppUpdateDialogDemo,
}
