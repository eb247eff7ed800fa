/*
 * Pairs a firmware stable weight with a classification kind, plus optional peak and drop-rate
 * figures.
 */
package com.cysarel.hcscaleble.domain

import com.cysarel.hcscaleble.protocol.FirmwareStableWeight

data class StableWeightClassification(
    val stableWeight: FirmwareStableWeight,
    val kind: StableWeightClassificationKind,
    val recentPeakWeightGrams: Double? = null,
    val observedDropRateGramsPerSecond: Double? = null,
) {
    /**
     * Both flags compare the single kind value, so at most one of them can be true.
     */
    val isRecordable: Boolean
        get() = kind == StableWeightClassificationKind.RECORDABLE_STABLE

    val isAutoTareCandidate: Boolean
        get() = kind == StableWeightClassificationKind.NEAR_ZERO_UNLOAD_CANDIDATE
}
