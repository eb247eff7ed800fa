/*
 * Names the kinds of analysis job, each with a stored text value.
 */
package com.cysarel.app.domain.analysis

enum class AnalysisJobKind(val rawValue: String) {
    FoodAnalysis("food_analysis"),
    DeferredInstantPair("deferred_instant_pair"),
    FoodEditReanalysis("food_edit_reanalysis"),
    ;

    companion object {
        fun fromRawValue(value: String): AnalysisJobKind {
            // first throws NoSuchElementException when no entry has the given value.
            return entries.first { it.rawValue == value }
        }
    }
}
