/*
 * Selects whether calorie trends are drawn as bars or a line.
 */
package com.cysarel.app.domain.trends

enum class CalorieChartMode {
    Bar,
    Line,
}
