/*
 * Converts between centimeters and feet plus inches, and between kilograms and pounds, using fixed
 * factors. MeasurementFormatter calls it for imperial display.
 */
package com.cysarel.app.shared.measurement

import kotlin.math.max
import kotlin.math.roundToInt

object MeasurementConverter {
    private const val CentimetersPerInch = 2.54
    private const val PoundsPerKilogram = 2.2046226218

    fun feetAndInchesFromCentimeters(centimeters: Double): FeetAndInches {
        // Rounds to the nearest whole inch and raises negatives to zero, e.g. 180 cm is 70.87,
        // which becomes 71 in, giving 5 ft 11 in.
        val totalInches = max(0, (centimeters / CentimetersPerInch).roundToInt())
        return FeetAndInches(
            feet = totalInches / 12,
            inches = totalInches % 12,
        )
    }

    fun centimetersFromFeetAndInches(feet: Int, inches: Int): Double =
        ((feet * 12) + inches) * CentimetersPerInch

    fun kilogramsFromPounds(pounds: Double): Double =
        pounds / PoundsPerKilogram

    fun poundsFromKilograms(kilograms: Double): Double =
        kilograms * PoundsPerKilogram
}
