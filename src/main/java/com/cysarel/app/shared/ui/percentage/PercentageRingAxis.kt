/*
 * Maps a value in 0..maximumValue to a color. colorAt finds the segment whose range holds the
 * value and asks that segment's fill for the color at the value's fraction through the range.
 * validationErrors checks the sorted segments for gaps, empty spans and wrong ends within a
 * tolerance, but colorAt never consults it.
 */
package com.cysarel.app.shared.ui.percentage

import androidx.compose.ui.graphics.Color
import kotlin.math.abs

/**
 * Contiguous color axis from zero to [maximumValue].
 *
 * Segments are ordered by range start; where ranges overlap, the segment
 * starting last wins.
 */
data class PercentageRingAxis(
    val maximumValue: Float,
    val segments: List<PercentageRingSegment>,
) {
    /**
     * sortedBy is stable, so segments with equal starts keep their input order, and the later one
     * wins in colorAt.
     */
    private val orderedSegments = segments.sortedBy { it.range.start }

    /**
     * Recomputed on every read. A non-positive maximum or an empty list returns that single error
     * with no further checks.
     */
    val validationErrors: List<PercentageRingAxisValidationError>
        get() {
            if (maximumValue <= 0f) {
                return listOf(PercentageRingAxisValidationError.MaximumValueMustBePositive(maximumValue))
            }

            if (orderedSegments.isEmpty()) {
                return listOf(PercentageRingAxisValidationError.SegmentsMustNotBeEmpty)
            }

            val errors = mutableListOf<PercentageRingAxisValidationError>()

            if (abs(orderedSegments.first().range.start) > ValidationTolerance) {
                errors.add(
                    PercentageRingAxisValidationError.FirstSegmentMustStartAtZero(
                        orderedSegments.first().range.start,
                    ),
                )
            }

            // Starting at 0 means a first segment starting at 0.5 is reported twice: as
            // FirstSegmentMustStartAtZero and as a gap at index 0.
            var previousEnd = 0f
            orderedSegments.forEachIndexed { index, segment ->
                val start = segment.range.start
                val end = segment.range.endInclusive
                if (end - start <= ValidationTolerance) {
                    errors.add(PercentageRingAxisValidationError.SegmentMustHavePositiveSpan(index, start, end))
                }
                if (abs(start - previousEnd) > ValidationTolerance) {
                    errors.add(
                        PercentageRingAxisValidationError.SegmentsMustBeContiguous(
                            index,
                            previousEnd,
                            start,
                        ),
                    )
                }
                previousEnd = end
            }

            if (abs(previousEnd - maximumValue) > ValidationTolerance) {
                errors.add(PercentageRingAxisValidationError.LastSegmentMustEndAtMaximum(previousEnd, maximumValue))
            }
            return errors
        }

    val isValid: Boolean
        get() = validationErrors.isEmpty()

    fun colorAt(value: Float): Color {
        val first = orderedSegments.firstOrNull() ?: return Color.Transparent
        val clamped = value.coerceIn(0f, maximumValue)
        if (clamped <= first.range.start) {
            return first.fill.colorAt(0f)
        }

        // Searching from the last segment gives a shared bound to the later one: with 0..50 and
        // 50..100, value 50 takes the second segment at progress 0. A value in a gap falls back to
        // the last segment.
        val containing = orderedSegments
            .asReversed()
            .firstOrNull { clamped in it.range.start..it.range.endInclusive }
            ?: orderedSegments.last()

        val span = containing.range.endInclusive - containing.range.start
        // A zero or negative span would divide by zero or invert, so it reads as progress 0.
        val progress = if (span <= 0f) {
            0f
        } else {
            ((clamped - containing.range.start) / span).coerceIn(0f, 1f)
        }
        return containing.fill.colorAt(progress)
    }

    fun terminalColor(): Color =
        orderedSegments.lastOrNull()?.fill?.colorAt(1f) ?: Color.Transparent

    private companion object {
        const val ValidationTolerance = 0.000_001f
    }
}
