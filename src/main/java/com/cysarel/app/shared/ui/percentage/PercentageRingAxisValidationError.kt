/*
 * Defines the reasons a segmented ring axis can be rejected; each case except the empty-segments
 * one carries the offending values, so a caller can report which bound or segment failed.
 */
package com.cysarel.app.shared.ui.percentage

sealed interface PercentageRingAxisValidationError {
    data object SegmentsMustNotBeEmpty : PercentageRingAxisValidationError

    data class MaximumValueMustBePositive(
        val actual: Float,
    ) : PercentageRingAxisValidationError

    data class FirstSegmentMustStartAtZero(
        val actualStart: Float,
    ) : PercentageRingAxisValidationError

    data class SegmentMustHavePositiveSpan(
        val index: Int,
        val lowerBound: Float,
        val upperBound: Float,
    ) : PercentageRingAxisValidationError

    /**
     * Holds both the expected start and the actual start, so a gap or an overlap between
     * neighbouring segments can be told apart.
     */
    data class SegmentsMustBeContiguous(
        val index: Int,
        val expectedStart: Float,
        val actualStart: Float,
    ) : PercentageRingAxisValidationError

    data class LastSegmentMustEndAtMaximum(
        val actualEnd: Float,
        val maximumValue: Float,
    ) : PercentageRingAxisValidationError
}
