/*
 * Sealed set of My Day routes: two wrap a food detail or analysis job, one carries no data.
 */
package com.cysarel.app.features.myday

import com.cysarel.app.domain.analysis.LocalAnalysisJob
import com.cysarel.app.domain.meals.LocalFoodDetail

sealed interface MyDayRoute {
    data class FoodDetail(val detail: LocalFoodDetail) : MyDayRoute

    data class AnalysisJobDetails(val job: LocalAnalysisJob) : MyDayRoute

    data object StaleFoodDetail : MyDayRoute
}
