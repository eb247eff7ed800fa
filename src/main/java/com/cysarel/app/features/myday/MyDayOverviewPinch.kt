/*
 * Maps a pinch gesture's cumulative zoom to a timeline mode change and to progress values from 0
 * to 1. Zoom below 0.99 counts as pinching in toward a more compact mode, and zoom above 1.01 as
 * pinching out. Zoom between those values yields no transition.
 */
package com.cysarel.app.features.myday

import kotlin.ranges.coerceIn

internal const val ENTER_COMPACT_MODE_THRESHOLD = 0.35f
internal const val LEAVE_COMPACT_MODE_THRESHOLD = 0.55f
private const val PINCH_DIRECTION_IN_THRESHOLD = 0.99f
private const val PINCH_DIRECTION_OUT_THRESHOLD = 1.01f
private const val PINCH_IN_END_SCALE = 0.4f
private const val PINCH_IN_START_SCALE = 0.9090909f
private const val PINCH_OUT_END_SCALE = 2.5f
private const val PINCH_OUT_START_SCALE = 1.1f

fun myDayPinchTransitionFor(origin: MyDayTimelineMode, cumulativeZoom: Float): MyDayPinchTransition? =
    when {
        // MonthCalendar has no more compact mode to pinch into, so it gets null; Day is handled
        // the same way for pinching out.
        cumulativeZoom < PINCH_DIRECTION_IN_THRESHOLD -> when (origin) {
            MyDayTimelineMode.Day -> MyDayPinchTransition.DayToWeek
            MyDayTimelineMode.WeekOverview -> MyDayPinchTransition.WeekToMonth
            MyDayTimelineMode.MonthCalendar -> null
        }

        cumulativeZoom > PINCH_DIRECTION_OUT_THRESHOLD -> when (origin) {
            MyDayTimelineMode.Day -> null
            MyDayTimelineMode.WeekOverview -> MyDayPinchTransition.WeekToDay
            MyDayTimelineMode.MonthCalendar -> MyDayPinchTransition.MonthToWeek
        }

        else -> null
    }

/**
 * Rises from 0 at zoom 0.909 or above to 1 at zoom 0.4 or below; for example, zoom 0.65 gives
 * 0.259 / 0.509 ≈ 0.51.
 */
internal fun normalizedPinchInProgress(cumulativeZoom: Float): Float {
    return ((PINCH_IN_START_SCALE - cumulativeZoom) /
        (PINCH_IN_START_SCALE - PINCH_IN_END_SCALE)).coerceIn(0f, 1f)
}

/**
 * Rises from 0 at zoom 1.1 or below to 1 at zoom 2.5 or above; for example, zoom 1.8 gives 0.7 /
 * 1.4 = 0.5.
 */
internal fun normalizedPinchOutProgress(cumulativeZoom: Float): Float {
    return ((cumulativeZoom - PINCH_OUT_START_SCALE) /
        (PINCH_OUT_END_SCALE - PINCH_OUT_START_SCALE)).coerceIn(0f, 1f)
}
