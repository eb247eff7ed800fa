/*
 * Closed axis range; init requires finite bounds with maximum strictly above minimum, so span is
 * always positive.
 */
package com.cysarel.app.domain.trends

data class TrendMetricDomain(
    val minimum: Double,
    val maximum: Double,
) {
    init {
        require(minimum.isFinite() && maximum.isFinite() && maximum > minimum)
    }

    val span: Double
        get() = maximum - minimum

    fun contains(value: Double): Boolean = value in minimum..maximum
}
