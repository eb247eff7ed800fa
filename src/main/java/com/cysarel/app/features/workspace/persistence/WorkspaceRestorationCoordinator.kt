/*
 * Restores the workspace by loading the draft, fetching food analysis when an owner is known, and
 * merging the two sets of calorie states. It then merges the photos into the collection, writes
 * the states to the store, and asks for warmup. Photos are merged before warmup so that warmup
 * sees the full collection. The coordinator remembers which states it wrote, so a later restore
 * can replace those states but leaves alone any state that has changed since.
 */
package com.cysarel.app.features.workspace.persistence

import com.cysarel.app.domain.analysis.FoodRecognitionTrigger
import com.cysarel.app.domain.workspace.WorkspaceMode
import com.cysarel.app.features.workspace.WorkspacePhoto
import com.cysarel.app.features.workspace.WorkspacePhotoCollectionState
import com.cysarel.app.features.workspace.calorie.WorkspaceCalorieAnalysisState
import com.cysarel.app.features.workspace.calorie.WorkspaceCalorieAnalysisStateStore
import com.cysarel.app.features.workspace.calorie.WorkspaceFoodAnalysisRestorationResult
import java.util.UUID

class WorkspaceRestorationCoordinator(
    private val restoreDraft: suspend () -> WorkspaceDraftRestorationResult,
    private val restoreFoodAnalysis: suspend (UUID, Set<String>) -> WorkspaceFoodAnalysisRestorationResult,
    private val collectionState: WorkspacePhotoCollectionState,
    private val analysisStateStore: WorkspaceCalorieAnalysisStateStore,
    private val requestWarmup: (List<WorkspacePhoto>, FoodRecognitionTrigger) -> Unit,
) {
    /**
     * States this coordinator has written, per photo id. Entries accumulate across restore calls.
     */
    private var restoredAnalysisStatesByPhotoId: Map<String, WorkspaceCalorieAnalysisState> = emptyMap()

    /**
     * A null owner skips the food-analysis lookup, so only draft states are applied.
     */
    suspend fun restore(ownerUserId: UUID?) {
        val draft = restoreDraft()
        // Only calorie-mode photo ids count as known, and these ids filter the food-analysis
        // states.
        val knownCalorieSourceIds = draft.photos
            .filter { it.mode == WorkspaceMode.Calorie }
            .map { it.id }
            .toSet()
        val restoredFoodAnalysis = ownerUserId?.let { userId ->
            restoreFoodAnalysis(userId, knownCalorieSourceIds)
        }
        val restoredStatesByPhotoId = mergeDurableAnalysisStates(
            knownSourceIds = knownCalorieSourceIds,
            draftStatesByPhotoId = draft.calorieAnalysisStatesByPhotoId,
            foodAnalysisStatesByPhotoId = restoredFoodAnalysis?.analysisStatesByPhotoId.orEmpty(),
        )

        collectionState.mergeRestoredPhotos(draft.photos)
        applyDurableAnalysisStates(restoredStatesByPhotoId)
        requestWarmup(collectionState.photos, FoodRecognitionTrigger.WorkspaceLoaded)
    }

    private fun mergeDurableAnalysisStates(
        knownSourceIds: Set<String>,
        draftStatesByPhotoId: Map<String, WorkspaceCalorieAnalysisState>,
        foodAnalysisStatesByPhotoId: Map<String, WorkspaceCalorieAnalysisState>,
    ): Map<String, WorkspaceCalorieAnalysisState> {
        val localSourceStatesByPhotoId = foodAnalysisStatesByPhotoId.filterKeys { sourceId ->
            sourceId in knownSourceIds
        }
        // On a clash the right-hand map wins. For example, draft {a: D}, food {a: F, z: G} and
        // known {a} give {a: F}.
        return draftStatesByPhotoId + localSourceStatesByPhotoId
    }

    private fun applyDurableAnalysisStates(
        durableStatesByPhotoId: Map<String, WorkspaceCalorieAnalysisState>,
    ) {
        val currentStatesByPhotoId = analysisStateStore.statesByPhotoId
        // Only overwrite states that are absent or still the ones this coordinator restored earlier.
        val statesToRestore = durableStatesByPhotoId.filter { (photoId, _) ->
            val previouslyRestoredState = restoredAnalysisStatesByPhotoId[photoId]
            val currentState = currentStatesByPhotoId[photoId]
            // If "a" still holds the state this coordinator wrote earlier, it is overwritten. If
            // "a" holds a state set elsewhere, it is kept.
            currentState == null || currentState == previouslyRestoredState
        }
        if (statesToRestore.isEmpty()) {
            return
        }
        analysisStateStore.setAll(statesToRestore)
        // Recording what was written lets the next restore recognise and replace it.
        restoredAnalysisStatesByPhotoId = restoredAnalysisStatesByPhotoId + statesToRestore
    }
}
