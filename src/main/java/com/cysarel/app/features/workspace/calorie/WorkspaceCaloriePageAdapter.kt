/*
 * Keeps the shared workspace photo collection and the per-photo analysis states in step while the
 * orchestrator decides and persists calorie changes. Deletions and recognition drops are
 * optimistic: the orchestrator prepares a removal, the analysis states of the removed photos are
 * saved, and the smaller collection is applied at once. A coroutine on scope then persists the
 * removal and either schedules an undo or puts the photos back. Other drops go through the
 * orchestrator's handleDrop and get an undo when it returns a token. Intake takes two calls:
 * beginIntake shows a Processing placeholder, and completeIntake swaps it, and optionally a
 * replacement target, for the imported photo.
 */
package com.cysarel.app.features.workspace.calorie

import com.cysarel.app.domain.analysis.FoodRecognitionTrigger
import com.cysarel.app.features.workspace.WorkspacePhoto
import com.cysarel.app.features.workspace.WorkspacePhotoCalorieIntakeAdapter
import com.cysarel.app.features.workspace.WorkspacePhotoCollectionState
import com.cysarel.app.features.workspace.WorkspacePhotoDropResult
import com.cysarel.app.features.workspace.WorkspaceUndoDuration
import com.cysarel.app.features.workspace.WorkspaceUndoRequest
import com.cysarel.app.features.workspace.feedback.WorkspaceDiagnostic
import com.cysarel.app.features.workspace.feedback.WorkspaceDiagnosticSource
import com.cysarel.app.features.workspace.inCapturePreviewSlot
import com.cysarel.app.features.workspace.workspacePhotoDropResult

import java.time.Instant
import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * languageCode is a function that is called at each orchestrator call, so every request uses the
 * language current at that moment. immediateRecognitionEnabled gates only the warmup after a
 * completed intake; updateWeight requests warmup regardless.
 */
internal class WorkspaceCaloriePageAdapter(
    private val collectionState: WorkspacePhotoCollectionState,
    internal val analysisStateStore: WorkspaceCalorieAnalysisStateStore,
    internal val orchestrator: WorkspaceCalorieOrchestration,
    private val languageCode: () -> String,
    private val onFeedback: (WorkspaceCalorieFeedback) -> Unit,
    private val requestWarmup: (WorkspacePhoto, FoodRecognitionTrigger) -> Unit,
    private val immediateRecognitionEnabled: Boolean,
    private val scheduleUndo: (WorkspaceUndoRequest) -> Unit,
    private val scope: CoroutineScope,
) : WorkspacePhotoCalorieIntakeAdapter {
    /**
     * Removes a single photo through the same optimistic path as removeWithUndo, with the
     * direct-deletion undo duration.
     */
    fun delete(photoId: String) {
        startOptimisticRemoval(
            photoIds = listOf(photoId),
            feedback = WorkspaceCalorieFeedback.PhotoDeleted,
            undoDuration = WorkspaceUndoDuration.DirectDeletion,
        )
    }

    fun removeWithUndo(photoIds: List<String>) {
        startOptimisticRemoval(photoIds = photoIds, feedback = WorkspaceCalorieFeedback.PhotoDeleted, undoDuration = WorkspaceUndoDuration.DirectDeletion)
    }

    /**
     * A "trash" target deletes the source photo. Otherwise the drop is classified against the
     * calorie photos. If the source id is not among them, the lookup yields null and falls through
     * to the orchestrator's general drop handling.
     */
    fun handleDrop(sourceId: String, targetId: String?) {
        if (targetId == "trash") {
            startOptimisticRemoval(
                photoIds = listOf(sourceId),
                feedback = WorkspaceCalorieFeedback.PhotoDeleted,
                undoDuration = WorkspaceUndoDuration.DirectDeletion,
            )
            return
        }
        val collection = currentCollection()
        // Barcode and PairPrepared drops start recognition. PairRejected only reports a debug
        // diagnostic naming the rejection reason and leaves the collection unchanged.
        when (val result = collection.caloriePhotos.firstOrNull { it.id == sourceId }
            ?.let { workspacePhotoDropResult(it, targetId, collection.caloriePhotos) }) {
            is WorkspacePhotoDropResult.Barcode,
            is WorkspacePhotoDropResult.PairPrepared,
            ->
                startOptimisticRecognition(sourceId = sourceId, targetId = targetId)
            is WorkspacePhotoDropResult.PairRejected -> onFeedback(
                WorkspaceCalorieFeedback.Debug(
                    reason = WorkspaceCalorieDebugReason.DropRejected,
                    diagnostic = WorkspaceDiagnostic(
                        source = WorkspaceDiagnosticSource.Calorie,
                        operation = "pair_drop_validation",
                        detail = result.reason.name,
                    ),
                ),
            )
            else -> scope.launch {
                // The collection is read again inside the coroutine, so the orchestrator sees the
                // state when the coroutine runs, not the snapshot taken above.
                applyUndoableMutation(orchestrator.handleDrop(collection = currentCollection(), sourceId = sourceId, targetId = targetId, languageCode = languageCode()))
            }
        }
    }

    /**
     * Removes the dropped photo, or pair, from view before recognition finishes. If recognition is
     * rejected, persistence fails or the coroutine is cancelled, the photos and their analysis
     * states are put back.
     */
    private fun startOptimisticRecognition(sourceId: String, targetId: String?) {
        val collection = currentCollection()
        // The target is kept only if it is a calorie photo, and distinct collapses a self-drop.
        // Source "a" on target "b" gives [a, b] and PairRecognition undo. Source "a" on itself, or
        // on a non-calorie target, gives [a] and DirectDeletion.
        val photoIds = listOfNotNull(sourceId, targetId?.takeIf { id -> collection.caloriePhotos.any { it.id == id } }).distinct()
        val preparation =
            orchestrator.prepareRemoval(
                collection = collection,
                photoIds = photoIds,
                feedback = WorkspaceCalorieFeedback.Queued(WorkspaceCalorieQueueKind.FullAnalysis),
                undoDuration = if (photoIds.size > 1) WorkspaceUndoDuration.PairRecognition else WorkspaceUndoDuration.DirectDeletion,
            )
        val pending = when (preparation) {
            is WorkspaceCalorieRemovalPreparation.Rejected -> {
                onFeedback(preparation.feedback)
                return
            }
            is WorkspaceCalorieRemovalPreparation.Ready -> preparation.pending
        }
        // These states must be saved before applyCollection, because it prunes the states of ids
        // that leave the collection. Without this copy, rollback and undo could not restore them.
        val removedAnalysisStates = pending.removedPhotos.mapNotNull { photo ->
            analysisStateStore.statesByPhotoId[photo.id]?.let { photo.id to it }
        }.toMap()
        applyCollection(pending.collection)
        scope.launch {
            try {
                // Recognition gets the collection from before the removal, since the dropped
                // photos are no longer in collectionState.
                when (val result = orchestrator.recognizeDrop(collection = collection, sourceId = sourceId, targetId = targetId, languageCode = languageCode())) {
                    is WorkspaceCalorieRecognitionResult.Accepted -> {
                        // The persisted removal takes its feedback and undo duration from the
                        // recognition result. The rollback paths reuse the untouched pending.
                        val accepted = pending.copy(feedback = result.feedback, undoDuration = result.undoDuration)
                        when (val persistence = orchestrator.persistRemoval(accepted)) {
                            is WorkspaceCalorieRemovalPersistence.Succeeded -> {
                                // On undo, the restored collection is applied before the saved
                                // states are set back. Applying it prunes states to its ids, so
                                // setting the states first could lose them. On expiry, the undo
                                // token is discarded in the orchestrator.
                                scheduleUndo(
                                    WorkspaceUndoRequest(
                                        duration = result.undoDuration,
                                        onUndo = {
                                            applyMutation(orchestrator.restore(
                                                collection =
                                                    currentCollection(),
                                                token = persistence.token,
                                            ))
                                            analysisStateStore.setAll(removedAnalysisStates)
                                        },
                                        onExpire = { orchestrator.discardUndo(persistence.token) },
                                    ),
                                )
                                onFeedback(result.feedback)
                            }
                            is WorkspaceCalorieRemovalPersistence.Failed -> {
                                // Persistence failed after recognition was accepted, so the photos
                                // and their analysis states return before the failure feedback is
                                // shown.
                                restorePendingRemoval(pending)
                                analysisStateStore.setAll(removedAnalysisStates)
                                onFeedback(persistence.feedback)
                            }
                        }
                    }
                    is WorkspaceCalorieRecognitionResult.Rejected -> {
                        restorePendingRemoval(pending)
                        analysisStateStore.setAll(removedAnalysisStates)
                        onFeedback(result.feedback)
                    }
                }
            } catch (cause: CancellationException) {
                // Roll back the optimistic removal even though the coroutine is being cancelled.
                withContext(NonCancellable) {
                    restorePendingRemoval(pending)
                    analysisStateStore.setAll(removedAnalysisStates)
                }
                // Rethrowing keeps the coroutine cancelled after the rollback.
                throw cause
            }
        }
    }

    /**
     * Same optimistic shape as recognition, without the recognition step: the prepared removal is
     * persisted as it is. Its own feedback is shown only after persistence succeeds.
     */
    private fun startOptimisticRemoval(photoIds: List<String>, feedback: WorkspaceCalorieFeedback, undoDuration: WorkspaceUndoDuration) {
        val pending =
            when (
                val preparation = orchestrator.prepareRemoval(
                    collection = currentCollection(),
                    photoIds = photoIds,
                    feedback = feedback,
                    undoDuration = undoDuration,
                )
            ) {
                is WorkspaceCalorieRemovalPreparation.Rejected -> {
                    onFeedback(preparation.feedback)
                    return
                }
                is WorkspaceCalorieRemovalPreparation.Ready -> preparation.pending
            }
        val removedAnalysisStates = pending.removedPhotos.mapNotNull { photo ->
            analysisStateStore.statesByPhotoId[photo.id]?.let { photo.id to it }
        }.toMap()
        applyCollection(pending.collection)
        scope.launch {
            try {
                when (val persistence = orchestrator.persistRemoval(pending)) {
                    is WorkspaceCalorieRemovalPersistence.Succeeded -> {
                        scheduleUndo(
                            WorkspaceUndoRequest(
                                duration = pending.undoDuration,
                                onUndo = {
                                    applyMutation(orchestrator.restore(
                                        collection =
                                            currentCollection(),
                                        token = persistence.token,
                                    ))
                                    analysisStateStore.setAll(removedAnalysisStates)
                                },
                                onExpire = {
                                    orchestrator.discardUndo(
                                        persistence.token,
                                    )
                                },
                            ),
                        )
                        onFeedback(pending.feedback)
                    }
                    is WorkspaceCalorieRemovalPersistence.Failed -> {
                        restorePendingRemoval(pending)
                        analysisStateStore.setAll(removedAnalysisStates)
                        onFeedback(persistence.feedback)
                    }
                }
            } catch (cause: CancellationException) {
                // Cancellation during persistence rolls the view back here, then rethrows so
                // cancellation continues.
                restorePendingRemoval(pending)
                analysisStateStore.setAll(removedAnalysisStates)
                throw cause
            }
        }
    }

    /**
     * Applies a mutation the orchestrator has already decided. When it carries an undo token, the
     * analysis states of the token's removed photos are saved before applyMutation prunes them. A
     * null token means no undo is scheduled. A null undoDuration falls back to DirectDeletion.
     */
    private suspend fun applyUndoableMutation(mutation: WorkspaceCalorieMutation) {
        val token = mutation.undoToken
        val removedAnalysisStates = token?.removedPhotos?.mapNotNull { photo ->
            analysisStateStore.statesByPhotoId[photo.id]?.let { photo.id to it }
        }?.toMap().orEmpty()
        applyMutation(mutation)
        if (token != null) {
            scheduleUndo(
                WorkspaceUndoRequest(
                    duration = mutation.undoDuration ?: WorkspaceUndoDuration.DirectDeletion,
                    onUndo = {
                        applyMutation(orchestrator.restore(
                            collection =
                                currentCollection(),
                            token = token,
                        ))
                        analysisStateStore.setAll(removedAnalysisStates)
                    },
                    onExpire = { orchestrator.discardUndo(token) },
                ),
            )
        }
    }

    /**
     * Only an Updated result changes state: its collection is applied and its warmup candidate is
     * sent with the WeightUpdated trigger. Any other result is returned with nothing applied.
     */
    suspend fun updateWeight(photoId: String, input: String, capturedAt: Instant): WorkspaceCalorieWeightResult =
        when (val result = orchestrator.updateWeight(collection = currentCollection(), photoId = photoId, input = input, capturedAt = capturedAt)) {
            is WorkspaceCalorieWeightResult.Updated -> {
                applyCollection(result.collection)
                requestWarmup(result.warmupCandidate, FoodRecognitionTrigger.WeightUpdated)
                result
            }
            else -> result
        }

    /**
     * The Processing state is set after applyCollection, so the pruning inside it cannot drop the
     * placeholder's state.
     */
    override fun beginIntake(request: WorkspaceCalorieIntakeRequest, temporaryPhotoId: String): WorkspaceCalorieIntakeStart =
        orchestrator.beginIntake(currentCollection(), request, temporaryPhotoId).also {
            applyCollection(it.collection)
            analysisStateStore.set(temporaryPhotoId, WorkspaceCalorieAnalysisState.Processing)
        }

    /**
     * Runs the import, then rebuilds the photo list from the current collectionState. Photos added
     * or removed since beginIntake are kept.
     */
    override suspend fun completeIntake(
        request: WorkspaceCalorieIntakeRequest,
        temporaryPhotoId: String,
        replacementTargetId: String?,
    ): WorkspaceCalorieIntakeResult {
        val result = orchestrator.intake(request)
        val imported = when (result) {
            is WorkspaceCalorieIntakeResult.Failed -> {
                // On failure the placeholder and its state are removed, and the Failed result is
                // returned after its feedback is reported.
                collectionState.updatePhotos { current -> current.filterNot { it.id == temporaryPhotoId } }
                analysisStateStore.remove(listOf(temporaryPhotoId))
                onFeedback(result.feedback)
                return result
            }
            is WorkspaceCalorieIntakeResult.Imported -> result
        }

        val currentPhotos = collectionState.photos
        // The replacement target is looked up at completion time. If it is gone, the index becomes
        // Int.MAX_VALUE and the photo is appended.
        val target = replacementTargetId?.let { targetId -> currentPhotos.firstOrNull { it.id == targetId } }
        val index = target?.let(currentPhotos::indexOf) ?: Int.MAX_VALUE
        // The imported photo takes over the target's grid slot. Without a target, it uses the
        // placeholder id as its slot id.
        val workspaceSlotId = target?.workspaceSlotId ?: temporaryPhotoId

        // Drops the placeholder, any earlier copy of the imported photo and the target, so each id
        // appears at most once.
        val nextPhotos =
            currentPhotos
                .filterNot { it.id == temporaryPhotoId || it.id == imported.photo.id || (replacementTargetId != null && it.id == replacementTargetId) }
                .toMutableList()

        // The index was taken before filtering, so it can exceed the list size. With [t, x, r],
        // placeholder t and target r at 2, filtering leaves [x]. Index 2 is outside 0..1, so the
        // photo is appended. With [r, t], target r at 0 leaves [], and the photo is inserted at 0.
        if (index in 0..nextPhotos.size) {
            nextPhotos.add(index, imported.photo.inCapturePreviewSlot(workspaceSlotId))
        } else {
            nextPhotos.add(imported.photo.inCapturePreviewSlot(workspaceSlotId))
        }

        // Pairs that refer to the replaced target are dropped, because that photo no longer
        // exists.
        val nextPairs =
            collectionState.photoPairs.filterNot { pair ->
                (replacementTargetId != null && (pair.beforePhotoId == replacementTargetId || pair.afterPhotoId == replacementTargetId))
            }

        collectionState.setPhotosAndPairs(photos = nextPhotos, photoPairs = nextPairs)
        // The old ids' states are removed before the imported photo's state is set. If the
        // imported id equals one of them, the new state survives.
        analysisStateStore.remove(listOfNotNull(temporaryPhotoId, replacementTargetId))
        analysisStateStore.set(imported.photo.id, imported.analysisState)

        imported.feedback?.let { onFeedback(it) }
        // The warmup after intake also uses the WeightUpdated trigger.
        if (immediateRecognitionEnabled) {
            imported.warmupCandidate?.let { candidate -> requestWarmup(candidate, FoodRecognitionTrigger.WeightUpdated) }
        }
        return result
    }

    /**
     * Builds a fresh snapshot on each call. Coroutines and undo callbacks call it to see the state
     * at that moment rather than a captured one.
     */
    internal fun currentCollection(): WorkspaceCalorieCollection = WorkspaceCalorieCollection(photos = collectionState.photos, pairs = collectionState.photoPairs)

    /**
     * Every call here uses the default, so mutation feedback is always reported when present.
     */
    private fun applyMutation(mutation: WorkspaceCalorieMutation, emitFeedback: Boolean = true) {
        applyCollection(mutation.collection)
        if (emitFeedback) {
            mutation.feedback?.let { onFeedback(it) }
        }
    }

    internal fun restorePendingRemoval(pending: WorkspaceCaloriePendingRemoval) {
        val currentPhotos = collectionState.photos
        // Removed photos go back to their original positions. Ids missing from the original order
        // sort last, then by occurredAt. For example, an order of [a, b, c] with b removed
        // restores [a, b, c]. A placeholder stays out once its finished import holds its grid slot.
        val originalOrder = pending.originalPhotoOrder.withIndex().associate { (index, id) -> id to index }
        // The ids and slot ids already shown decide which removed photos may return. A photo is
        // skipped if its id, or its grid slot, is taken again.
        val currentIds = currentPhotos.mapTo(mutableSetOf()) { it.id }
        val currentSlotIds = currentPhotos.mapTo(mutableSetOf()) { it.workspaceSlotId }
        val restoredPhotos =
            (currentPhotos + pending.removedPhotos.filter { it.id !in currentIds && it.workspaceSlotId !in currentSlotIds })
                .sortedWith(compareBy<WorkspacePhoto> { originalOrder[it.id] ?: Int.MAX_VALUE }.thenBy { it.occurredAt })
        // A removed pair returns only if its id is not already present and both of its photos are
        // in the restored list. A pair whose photo stayed out is not brought back.
        val currentPairIds = collectionState.photoPairs.mapTo(mutableSetOf()) { it.id }
        val restoredPairs =
            collectionState.photoPairs +
                pending.removedPairs.filter { pair ->
                    pair.id !in currentPairIds &&
                        restoredPhotos.any { it.id == pair.beforePhotoId } &&
                        restoredPhotos.any { it.id == pair.afterPhotoId }
                }
        collectionState.setPhotosAndPairs(photos = restoredPhotos, photoPairs = restoredPairs)
    }

    /**
     * Every collection applied here also prunes analysis states to its photo ids. Any state set
     * for a new or restored id must come after this call.
     */
    private fun applyCollection(collection: WorkspaceCalorieCollection) {
        collectionState.setPhotosAndPairs(photos = collection.photos, photoPairs = collection.pairs)
        analysisStateStore.pruneToPhotoIds(collection.photos.map { it.id }.toSet())
    }
}
