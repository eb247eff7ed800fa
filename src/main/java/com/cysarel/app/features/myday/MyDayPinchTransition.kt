/*
 * Describes the four pinch-driven moves between the Day, WeekOverview and MonthCalendar modes,
 * each with an origin, a destination and a starting progress. Progress uses a single scale on
 * which 0 is the less compact mode of the pair and 1 the more compact one. Pinch-in moves start at
 * 0 and rise, while pinch-out moves start at 1 and fall. normalizedProgress turns zoom into
 * progress, settledMode picks where a released gesture lands, and settledProgress maps that mode
 * back to a resting value.
 */
package com.cysarel.app.features.myday

enum class MyDayPinchTransition(
    val origin: MyDayTimelineMode,
    val destination: MyDayTimelineMode,
    val startProgress: Float
) {
    DayToWeek(
        origin = MyDayTimelineMode.Day,
        destination = MyDayTimelineMode.WeekOverview,
        startProgress = 0f
    ),
    WeekToDay(
        origin = MyDayTimelineMode.WeekOverview,
        destination = MyDayTimelineMode.Day,
        startProgress = 1f
    ),
    WeekToMonth(
        origin = MyDayTimelineMode.WeekOverview,
        destination = MyDayTimelineMode.MonthCalendar,
        startProgress = 0f
    ),
    MonthToWeek(
        origin = MyDayTimelineMode.MonthCalendar,
        destination = MyDayTimelineMode.WeekOverview,
        startProgress = 1f
    );

    /**
     * Pinch-out progress is inverted to stay on the same scale; for example, WeekToDay at zoom 1.8
     * gives 1 − 0.5 = 0.5.
     */
    fun normalizedProgress(cumulativeZoom: Float): Float {
        return when (this) {
            DayToWeek,
            WeekToMonth -> normalizedPinchInProgress(cumulativeZoom)
            WeekToDay,
            MonthToWeek -> 1f - normalizedPinchOutProgress(cumulativeZoom)
        }
    }

    /**
     * Pinch-in commits once progress passes 0.35, while pinch-out keeps the compact origin only
     * above 0.55; at progress 0.45, DayToWeek settles on WeekOverview but WeekToDay settles on
     * Day.
     */
    fun settledMode(progress: Float): MyDayTimelineMode {
        return when (this) {
            DayToWeek -> if (progress > ENTER_COMPACT_MODE_THRESHOLD) destination else origin
            WeekToMonth -> if (progress > ENTER_COMPACT_MODE_THRESHOLD) destination else origin
            WeekToDay -> if (progress > LEAVE_COMPACT_MODE_THRESHOLD) origin else destination
            MonthToWeek -> if (progress > LEAVE_COMPACT_MODE_THRESHOLD) origin else destination
        }
    }

    /**
     * Returns 1 only when mode is the more compact mode of this pair, so any other mode, including
     * one outside the pair, gives 0.
     */
    fun settledProgress(mode: MyDayTimelineMode): Float {
        return when (this) {
            DayToWeek,
            WeekToDay -> if (mode == MyDayTimelineMode.WeekOverview) 1f else 0f
            WeekToMonth,
            MonthToWeek -> if (mode == MyDayTimelineMode.MonthCalendar) 1f else 0f
        }
    }

    /**
     * Joins the lowercased origin and destination titles with a hyphen.
     */
    val logDirection: String
        get() {
            val originTitle = origin.title.lowercase()
            val destinationTitle = destination.title.lowercase()
            return "$originTitle-$destinationTitle"
        }
}
