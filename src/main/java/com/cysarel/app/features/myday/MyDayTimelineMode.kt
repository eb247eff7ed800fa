/*
 * Timeline views, each carrying the title displayed for it.
 */
package com.cysarel.app.features.myday

enum class MyDayTimelineMode(val title: String) {
    Day("Day"),
    WeekOverview("Week"),
    MonthCalendar("Month"),
}
