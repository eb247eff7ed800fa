/*
 * Enumerates the twelve actions a demo catalog row can point to; DemoCatalogRow pairs each one
 * with a label.
 */
package com.cysarel.app.features.achievements

internal enum class DemoAction {
    TimestampParser,
    ScaleBle,
    CustomTabBar,
    MyDayCalendarIcon,
    SlidingSegmentedPicker,
    MeasurementWheel,
    PercentageRing,
    RainbowGradientBorder,
    Typography,
    AppUpdateDialog,
    FavoriteShelf,
    AppEntry
}
