/*
 * Names the two ways a trend chart can be drawn.
 */
package com.cysarel.app.shared.ui.charts

enum class TrendChartMode {
    Line,
    Bar,
}
