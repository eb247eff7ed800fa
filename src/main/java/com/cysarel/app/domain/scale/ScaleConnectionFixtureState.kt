package com.cysarel.app.domain.scale

data class ScaleConnectionFixtureState(
    val id: String,
    val title: String,
    val message: String,
    val actionLabel: String?,
    val displayWeightGrams: Double,
    val connected: Boolean,
    val searching: Boolean,
    val batteryPercent: Int? = null,
    val charging: Boolean = false,
    val accessibilityLabel: String? = null,
    val statusIconLabel: String? = null,
) {
    val oneDecimalDisplayWeight: String = "${formatScaleFixtureGrams(displayWeightGrams)} g"
    /**
     * A reading of 0.01 g or less, such as 0.005, counts as empty, so capture stays off even while
     * connected.
     */
    val captureReady: Boolean = connected && displayWeightGrams > 0.01
    val batteryText: String? = batteryPercent?.let { "$it%" }
}
