/*
 * Lists the four states a food analysis lookup can report.
 */
package com.cysarel.app.domain.analysis

enum class FoodAnalysisLookupState {
    Pending,
    Succeeded,
    Failed,
    NotFound,
}
