package com.cysarel.app.features.myday

data class MyDayMonthCellLayout(
    val ringSize: Float,
    val intakeLineWidth: Float,
    val ringGap: Float,
    val dateHeight: Float,
    val dateRingSpacing: Float,
    val completionBadgeDiameter: Float
) {
    val exerciseLineWidth: Float = intakeLineWidth / 2f
    val intakeRingInset: Float = exerciseLineWidth / 2f + ringGap
    /**
     * Example: dateHeight 14, spacing 4 and ringSize 40 give cellHeight 58.
     */
    val cellHeight: Float = dateHeight + dateRingSpacing + ringSize

    /**
     * Radii from the ring center to the exercise stroke's inner edge and the intake stroke's outer edge.
     */
    private val exerciseInnerRadius: Float = ringSize / 2f - exerciseLineWidth / 2f
    /**
     * Example: ringSize 40, intakeLineWidth 8 and ringGap 2 give exerciseLineWidth 4, inset 4, and
     * radii 18 and 16. strokeGap therefore always equals ringGap.
     */
    private val intakeOuterRadius: Float = ringSize / 2f - intakeRingInset

    /** Positive value is the gap between intake outer ring and exercise inner ring. */
    val strokeGap: Float = exerciseInnerRadius - intakeOuterRadius
}
