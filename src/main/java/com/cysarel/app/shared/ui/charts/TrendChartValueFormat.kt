/*
 * Turns chart values into text: axis labels drop the suffix and show near-integers as whole
 * numbers, while marker labels always carry the suffix.
 */
package com.cysarel.app.shared.ui.charts

import java.util.Locale
import kotlin.math.roundToInt

data class TrendChartValueFormat(
    val suffix: String,
    val decimalPlaces: Int,
) {
    /**
     * Values within 0.0001 of an integer print as that integer, so 3.00004 gives "3" while 3.25
     * with two decimal places gives "3.25".
     */
    fun axisLabel(value: Double): String {
        val roundedValue = value.roundToInt()
        if (kotlin.math.abs(value - roundedValue) < 0.0001) {
            return roundedValue.toString()
        }
        return format(value, includeSuffix = false)
    }

    fun markerLabel(value: Double): String = format(value, includeSuffix = true)

    private fun format(value: Double, includeSuffix: Boolean): String {
        // Locale.US keeps the decimal separator a dot on every device.
        val number = if (decimalPlaces == 0) {
            value.roundToInt().toString()
        } else {
            String.format(Locale.US, "%.${decimalPlaces}f", value)
        }
        return if (includeSuffix) "$number$suffix" else number
    }
}
