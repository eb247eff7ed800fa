/*
 * Sample scale capture with a weight label computed once at construction.
 */
package com.cysarel.app.domain.scale

data class ScaleCaptureFixture(
    val id: String,
    val kind: ScaleCaptureFixtureKind,
    val label: String,
    val weightGrams: Double?,
    val capturedAtLabel: String,
) {
    /**
     * A null weight shows as "-- g" instead of a number.
     */
    val weightLabel: String = weightGrams?.let { "${formatScaleFixtureGrams(it)} g" } ?: "-- g"
}
