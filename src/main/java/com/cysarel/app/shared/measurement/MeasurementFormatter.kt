/*
 * Turns metric height and weight values into display text, and moves weights between kilograms and
 * the selected system's unit. Imperial paths go through MeasurementConverter, while metric values
 * pass through unchanged except for rounding.
 */
package com.cysarel.app.shared.measurement

import kotlin.math.roundToInt

object MeasurementFormatter {
    fun height(centimeters: Double, system: MeasurementDisplaySystem): String =
        when (system) {
            // Rounds to whole centimeters, e.g. 172.6 becomes 173 cm.
            MeasurementDisplaySystem.Metric -> "${centimeters.roundToInt()} cm"
            MeasurementDisplaySystem.Imperial -> {
                val heightParts = MeasurementConverter.feetAndInchesFromCentimeters(centimeters)
                "${heightParts.feet} ft ${heightParts.inches} in"
            }
        }

    fun weight(kilograms: Double, system: MeasurementDisplaySystem): String =
        when (system) {
            // Kilograms keep one decimal while pounds are whole, e.g. 70 kg shows as 154 lb.
            MeasurementDisplaySystem.Metric -> "${oneDecimal(kilograms)} kg"
            MeasurementDisplaySystem.Imperial -> {
                val displayWeight = MeasurementConverter.poundsFromKilograms(kilograms)
                "${displayWeight.roundToInt()} lb"
            }
        }

    fun displayWeightValue(kilograms: Double, system: MeasurementDisplaySystem): Double =
        when (system) {
            MeasurementDisplaySystem.Metric -> kilograms
            MeasurementDisplaySystem.Imperial -> MeasurementConverter.poundsFromKilograms(kilograms)
        }

    /**
     * Reverses displayWeightValue, so a value entered in pounds comes back as kilograms.
     */
    fun metricWeightFromDisplay(value: Double, system: MeasurementDisplaySystem): Double =
        when (system) {
            MeasurementDisplaySystem.Metric -> value
            MeasurementDisplaySystem.Imperial -> MeasurementConverter.kilogramsFromPounds(value)
        }

    /**
     * Uses the default locale, unlike formatDecimals, so the decimal separator can be a comma.
     */
    private fun oneDecimal(value: Double): String = String.format("%.1f", value)
}
