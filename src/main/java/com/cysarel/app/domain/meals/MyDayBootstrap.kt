/*
 * Picks timelines that have meal groups in descending selectedDay order, adding whole ones until
 * the group count reaches the minimum.
 */
package com.cysarel.app.domain.meals

/**
 * Picks the newest non-empty days until at least [minimumMealGroups] meal groups
 * are covered.
 */
fun selectMyDayBootstrapTimelines(
    timelines: Collection<MyDayTimeline>,
    minimumMealGroups: Int = 4,
): List<MyDayTimeline> {
    require(minimumMealGroups > 0) { "minimumMealGroups must be positive." }
    val selected = mutableListOf<MyDayTimeline>()
    var meals = 0
    // Whole timelines can overshoot: a minimum of 4 with 3 then 2 groups keeps both, totalling 5.
    timelines.asSequence()
        .filter { it.groups.isNotEmpty() }
        .sortedByDescending { it.selectedDay }
        .forEach { timeline ->
            if (meals < minimumMealGroups) {
                selected += timeline
                meals += timeline.groups.size
            }
        }
    return selected
}
