/*
 * Sample scale connection state, with display text and capture readiness derived once at
 * construction.
 */
package com.cysarel.app.domain.scale

data class ScaleConnectionFixtureState(
    val id: String,
    val label: String,
    val guidance: String,
    val primaryAction: String?,
    val weightGrams: Double,
    val tareAvailable: Boolean,
    val busy: Boolean,
    val batteryPercent: Int? = null,
    val isCharging: Boolean = false,
    val batteryLabel: String? = null,
    val scanLabel: String? = null,
) {
    val oneDecimalDisplayWeight: String = "${formatScaleFixtureGrams(weightGrams)} g"
    /**
     * Needs tare support and a weight strictly above 0.01, so 0.01 is not ready but 0.02 is.
     */
    val captureReady: Boolean = tareAvailable && weightGrams > 0.01
    val batteryText: String? = batteryPercent?.let { "$it%" }
}
