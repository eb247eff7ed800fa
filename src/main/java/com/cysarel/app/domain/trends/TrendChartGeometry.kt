/*
 * Carries the calorie bar width in dp that chartGeometry assigns per TrendRange.
 */
package com.cysarel.app.domain.trends

data class TrendChartGeometry(val calorieBarWidthDp: Double)
