/*
 * Smooths raw live weights for display. While the weight moves, shown values are throttled to a
 * refresh interval; once readings hold within a tolerance for long enough, the display locks on
 * that value until a larger change breaks the lock. apply runs this state machine once per sample
 * and returns a snapshot. alignToStableWeight forces a lock at a supplied weight, and reset clears
 * the tracking. State persists between calls, so the elapsed-time checks assume timestamps arrive
 * in order.
 */
package com.cysarel.hcscaleble.domain

import kotlin.math.abs

class WeightDisplayFilter(
    var config: WeightDisplayFilterConfig = WeightDisplayFilterConfig(),
) {
    private var displayWeightGrams: Double = 0.0
    private var isLocked: Boolean = false
    private var lockedWeightGrams: Double = 0.0
    private var lastDisplayUpdateMillis: Long = 0L
    /**
     * Start of the current run within tolerance of the reference; null only after reset.
     */
    private var stableStartMillis: Long? = null
    /**
     * Stays fixed during a run, so drift is judged against the run's first sample, not the latest
     * one.
     */
    private var referenceStableWeightGrams: Double = 0.0

    /**
     * Builds a new snapshot from the current fields on every read.
     */
    val snapshot: WeightDisplaySnapshot
        get() = WeightDisplaySnapshot(
            displayWeightGrams = displayWeightGrams,
            isLocked = isLocked,
            lockedWeightGrams = lockedWeightGrams,
            referenceStableWeightGrams = referenceStableWeightGrams,
        )

    fun apply(rawWeightGrams: Double, timestampMillis: Long): WeightDisplaySnapshot {
        // Only an exactly zero reading locks at zero at once, skipping the stabilization wait;
        // values that are merely near zero take the normal path.
        if (rawWeightGrams == 0.0) {
            displayWeightGrams = 0.0
            isLocked = true
            lockedWeightGrams = 0.0
            referenceStableWeightGrams = 0.0
            stableStartMillis = timestampMillis
            lastDisplayUpdateMillis = timestampMillis
            return snapshot
        }

        // While locked, readings within unlockThresholdGrams of the locked value change nothing.
        // With the 5 g default and a lock at 250 g, 254 g is ignored, while 256 g unlocks and is
        // shown at once.
        if (isLocked) {
            val unlockDelta = abs(rawWeightGrams - lockedWeightGrams)
            if (unlockDelta > config.unlockThresholdGrams) {
                isLocked = false
                stableStartMillis = timestampMillis
                referenceStableWeightGrams = rawWeightGrams
                displayWeightGrams = rawWeightGrams
                lastDisplayUpdateMillis = timestampMillis
            }
            return snapshot
        }

        if (abs(rawWeightGrams - referenceStableWeightGrams) <= config.stabilityToleranceGrams) {
            val existingStableStart = stableStartMillis
            if (existingStableStart == null) {
                stableStartMillis = timestampMillis
                referenceStableWeightGrams = rawWeightGrams
            } else if (timestampMillis - existingStableStart >= config.stabilizationTimeMillis) {
                // Locks at the reference value, not the latest raw one. With defaults, a reference
                // of 250 g set at 0 ms, a reading of 251 g at 500 ms only refreshes the display,
                // and 250.5 g at 900 ms locks at 250 g.
                isLocked = true
                lockedWeightGrams = referenceStableWeightGrams
                displayWeightGrams = referenceStableWeightGrams
                lastDisplayUpdateMillis = timestampMillis
            } else if (timestampMillis - lastDisplayUpdateMillis >= config.refreshIntervalMillis) {
                displayWeightGrams = rawWeightGrams
                lastDisplayUpdateMillis = timestampMillis
            }
        } else {
            // A jump beyond tolerance restarts the run at the new weight, but the display still
            // follows only once per refresh interval.
            stableStartMillis = timestampMillis
            referenceStableWeightGrams = rawWeightGrams
            if (timestampMillis - lastDisplayUpdateMillis >= config.refreshIntervalMillis) {
                displayWeightGrams = rawWeightGrams
                lastDisplayUpdateMillis = timestampMillis
            }
        }

        return snapshot
    }

    /**
     * Locks at the given weight immediately, for example a stable reading from elsewhere, and
     * restarts all timing at this timestamp.
     */
    fun alignToStableWeight(weightGrams: Double, timestampMillis: Long): WeightDisplaySnapshot {
        displayWeightGrams = weightGrams
        isLocked = true
        lockedWeightGrams = weightGrams
        referenceStableWeightGrams = weightGrams
        stableStartMillis = timestampMillis
        lastDisplayUpdateMillis = timestampMillis
        return snapshot
    }

    /**
     * The displayed weight is kept. Because lastDisplayUpdateMillis is 0, the next unlocked update
     * is usually shown at once, and a null stable start lets the next reading within tolerance of
     * 0 g begin a fresh run.
     */
    fun reset() {
        isLocked = false
        lockedWeightGrams = 0.0
        lastDisplayUpdateMillis = 0L
        stableStartMillis = null
        referenceStableWeightGrams = 0.0
    }
}
