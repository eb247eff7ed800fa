/*
 * Sends a closed portion's coefficient and label to the update callback. It then folds the outcome
 * into the portion state and clears the saving flag.
 */
package com.cysarel.app.features.myday

import androidx.compose.runtime.MutableState
import kotlin.coroutines.cancellation.CancellationException

internal suspend fun saveFoodDetailPortion(
    closeDecision: FoodDetailPortionCloseDecision,
    onUpdatePortion: suspend (Double, String?) -> Boolean,
    portionState: MutableState<FoodDetailPortionState>,
    isSavingPortion: MutableState<Boolean>,
) {
    // A failed update counts as not saved.
    val saved = runCatching {
        // CancellationException is rethrown from onFailure, so coroutine cancellation propagates
        // instead of being turned into false.
        onUpdatePortion(
            closeDecision.coefficient,
            closeDecision.label,
        )
    }.onFailure { if (it is CancellationException) throw it }.getOrDefault(false)

    portionState.value = foodDetailPortionFinishSave(
        state = portionState.value,
        coefficient = closeDecision.coefficient,
        label = closeDecision.label,
        saved = saved,
    )

    // Cleared only after the state update, so the flag stays set until the outcome is applied.
    isSavingPortion.value = false
}
