/*
 * Defines a closed set of interaction intents, each a data class that carries only the value
 * needed to handle it. Because the interface is sealed, a `when` over these intents can be checked
 * as exhaustive.
 */
package com.cysarel.app.features.myday

import com.cysarel.app.domain.analysis.LocalAnalysisJob
import com.cysarel.app.domain.meals.LocalFood
import java.time.LocalDate
import java.util.UUID

internal sealed interface MyDayInteractionIntent {

    data class SelectTimelineMode(val mode: MyDayTimelineMode) : MyDayInteractionIntent

    data class JumpToDay(val day: LocalDate) : MyDayInteractionIntent

    data class OpenFoodDetail(val food: LocalFood) : MyDayInteractionIntent

    data class ToggleFavorite(val food: LocalFood) : MyDayInteractionIntent

    data class RequestFoodDeletion(val food: LocalFood) : MyDayInteractionIntent

    /**
     * Carries only the id, while the other food intents hold the whole LocalFood.
     */
    data class UndoFoodDeletion(val foodId: UUID) : MyDayInteractionIntent

    data class ShowAnalysisJobDetails(val job: LocalAnalysisJob) : MyDayInteractionIntent
}
