/*
 * Keeps height and weight within fixed metric bounds; target weight uses the same 30 to 220 kg
 * range as body weight.
 */
package com.cysarel.app.shared.measurement

object MeasurementClamp {
    fun clampHeightCentimeters(value: Double): Double =
        value.coerceIn(120.0, 220.0)

    fun clampWeightKilograms(value: Double): Double =
        value.coerceIn(30.0, 220.0)

    fun clampTargetWeightKilograms(value: Double): Double =
        clampWeightKilograms(value)
}
