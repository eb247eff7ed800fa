/*
 * Result of AccessSnapshotPolicy's food analysis check; Unavailable means the snapshot lacked
 * usable data.
 */
package com.cysarel.app.domain.access

sealed interface FoodAnalysisAccessDecision {
    data object Allowed : FoodAnalysisAccessDecision
    data object Unavailable : FoodAnalysisAccessDecision
    data object CapabilityDenied : FoodAnalysisAccessDecision
    data object QuotaExhausted : FoodAnalysisAccessDecision
}
