/*
 * Holds the trend points, goals and weight direction for one dashboard range, and derives a count,
 * an average net calorie figure, an average weight and the first point from the points list.
 */
package com.cysarel.app.domain.trends

import kotlin.math.roundToInt

data class TrendsDashboardModel(
    val range: TrendRange,
    val points: List<TrendPoint>,
    val goals: TrendGoalOverlay,
    val weightGoalDirection: TrendWeightGoalDirection,
    val usesCurrentProfileWeightFallback: Boolean,
    val hasMovementHistoryLimited: Boolean = false,
) {
    val pointCount: Int
        get() = points.size

    /**
     * Computed once at construction. An empty points list averages to NaN, which makes roundToInt
     * throw, so construction needs at least one point.
     */
    val averageCalories: Int = points.map(TrendPoint::netCalories).average().roundToInt()

    // Rounded to one decimal place; null when no point has a weight.
    val averageWeight: Double? = points
        .mapNotNull(TrendPoint::weightKilograms)
        .average()
        .takeIf(Double::isFinite)
        ?.let { average -> (average * 10.0).roundToInt() / 10.0 }

    /**
     * Throws when points is empty.
     */
    val firstPoint: TrendPoint
        get() = points.first()
}
