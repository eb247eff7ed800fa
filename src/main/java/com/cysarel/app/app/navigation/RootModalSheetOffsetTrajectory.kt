package com.cysarel.app.app.navigation

import kotlin.math.abs

/**
 * Bounded trajectory of measured sheet offset values for one animation. Samples are retained only
 * for the duration of that animation and then summarized or discarded.
 */
internal class RootModalSheetOffsetTrajectory(
    private val minimumSpanPx: Int = 24,
    private val minimumSampleDeltaPx: Int = 24,
    private val minimumSampleIntervalMs: Long = 80L,
    private val maximumSamples: Int = 16
) {
    data class Sample(val elapsedMs: Long, val offsetPx: Int)

    data class Summary(
        val baselineOffsetPx: Int,
        val minimumOffsetPx: Int,
        val maximumOffsetPx: Int,
        val spanPx: Int,
        val durationMs: Long,
        val motionResult: SheetOffsetMotionResult,
        val directionReversals: Int,
        val samples: List<Sample>
    )

    private var baselineOffsetPx: Int? = null
    private var startedAtMs: Long? = null
    private var lastObservedOffsetPx: Int? = null
    private var lastObservedAtMs: Long? = null
    private var lastSampleOffsetPx: Int? = null
    private var lastSampleAtMs: Long? = null
    private var minimumOffsetPx: Int? = null
    private var maximumOffsetPx: Int? = null
    private var lastDirection = 0
    private var directionReversals = 0
    private val samples = mutableListOf<Sample>()

    /**
     * Retains an initial observation as an idle baseline. A later change starts an animation if none
     * is already being observed and records the bounded displacement trajectory.
     */
    fun observe(offsetPx: Int, elapsedMs: Long) {
        // The first observation only records an idle baseline. An animation starts on the first
        // later value that differs from it.
        val previousOffset = lastObservedOffsetPx
        if (previousOffset == null) {
            resetToIdleOffset(offsetPx)
            return
        }
        // Repeated offsets return here. They neither extend durationMs nor reset the direction, so
        // a pause between opposite moves still counts as a reversal.
        if (offsetPx == previousOffset) return

        if (startedAtMs == null) {
            startedAtMs = elapsedMs
            baselineOffsetPx = previousOffset
            minimumOffsetPx = minOf(previousOffset, offsetPx)
            maximumOffsetPx = maxOf(previousOffset, offsetPx)
            // The sample list always begins with the pre-change offset at 0 ms. For example, 300
            // then 280 stores (0, 300) first.
            samples += Sample(elapsedMs = 0L, offsetPx = previousOffset)
            lastSampleOffsetPx = previousOffset
            // The interval check below then sees 0 ms, so the triggering offset is sampled only if
            // it moved at least minimumSampleDeltaPx.
            lastSampleAtMs = elapsedMs
        } else {
            minimumOffsetPx = minOf(requireNotNull(minimumOffsetPx), offsetPx)
            maximumOffsetPx = maxOf(requireNotNull(maximumOffsetPx), offsetPx)
        }

        val direction = (offsetPx - previousOffset).sign()
        // The direction here is never 0, because equal offsets already returned. A reversal needs
        // an earlier direction to compare against.
        if (lastDirection != 0 && direction != lastDirection) {
            directionReversals += 1
        }
        lastDirection = direction
        lastObservedOffsetPx = offsetPx
        lastObservedAtMs = elapsedMs

        // Once maximumSamples is reached, later moves still update min, max and reversals, but add
        // no samples.
        if (samples.size < maximumSamples &&
            (
                abs(offsetPx - requireNotNull(lastSampleOffsetPx)) >= minimumSampleDeltaPx ||
                    elapsedMs - requireNotNull(lastSampleAtMs) >= minimumSampleIntervalMs
                )
        ) {
            samples += Sample(elapsedMs = elapsedMs - requireNotNull(startedAtMs), offsetPx = offsetPx)
            lastSampleOffsetPx = offsetPx
            lastSampleAtMs = elapsedMs
        }
    }

    /**
     * Finishes the current animation, returning its completed summary only when it spans enough
     * distance to represent real movement. Smaller or zero-distance work is discarded and
     * no account of its samples is returned.
     */
    fun complete(): Summary? {
        val startedAt = startedAtMs ?: return null
        val endedAt = requireNotNull(lastObservedAtMs)
        val baseline = requireNotNull(baselineOffsetPx)
        val minimum = requireNotNull(minimumOffsetPx)
        val maximum = requireNotNull(maximumOffsetPx)
        val terminalOffset = requireNotNull(lastObservedOffsetPx)
        // For example, a minimum of 100 and a maximum of 140 gives a span of 40, which passes the
        // default threshold of 24.
        val span = maximum - minimum
        val summary =
            if (span >= minimumSpanPx) {
                Summary(
                    baselineOffsetPx = baseline,
                    minimumOffsetPx = minimum,
                    maximumOffsetPx = maximum,
                    spanPx = span,
                    durationMs = endedAt - startedAt,
                    motionResult = SheetOffsetMotionResult.fromDirectionReversals(directionReversals),
                    directionReversals = directionReversals,
                    samples = samples.toList()
                )
            } else {
                null
            }
        // Runs whether or not a summary is produced. The next animation's baseline is the offset
        // where this one ended.
        resetToIdleOffset(terminalOffset)
        return summary
    }

    /** Discards an incomplete trajectory without emitting diagnostics or retaining its samples. */
    fun discard() {
        // Before any observation there is no baseline to keep, so nothing is reset.
        val lastOffset = lastObservedOffsetPx ?: return
        resetToIdleOffset(lastOffset)
    }

    private fun resetToIdleOffset(offsetPx: Int) {
        baselineOffsetPx = offsetPx
        startedAtMs = null
        lastObservedOffsetPx = offsetPx
        lastObservedAtMs = null
        lastSampleOffsetPx = null
        lastSampleAtMs = null
        minimumOffsetPx = null
        maximumOffsetPx = null
        lastDirection = 0
        directionReversals = 0
        samples.clear()
    }
}
