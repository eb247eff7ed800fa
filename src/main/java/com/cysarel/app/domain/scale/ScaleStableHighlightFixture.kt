/*
 * Describes a highlighted stable reading whose label text is built from its defaults.
 */
package com.cysarel.app.domain.scale

data class ScaleStableHighlightFixture(
    val eventId: String = "stable-event-007",
    val highlightedWeightGrams: Double = 88.4,
    val highlightLabel: String = "Stable readout highlighted",
    val clearLabel: String = "Highlight clears when weight changes",
) {
    /**
     * Declared in the body, so it is left out of equals, hashCode, toString and copy.
     */
    val eventLabel: String = "Stable event id"

    /**
     * Computed once when the object is built, so 88.4 becomes "88.4 g".
     */
    val highlightedWeightLabel: String = "${formatScaleFixtureGrams(highlightedWeightGrams)} g"
}
