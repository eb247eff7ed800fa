/*
 * Runs the calorie-mode workspace actions: removing photos with undo, recognizing food from
 * drag-and-drop gestures, entering manual weights and starting photo intake. A drop goes through
 * recognizeDrop, then recognizeSingle or recognizePair, then applyRecognitionOutcome; handleDrop
 * passes an accepted result to removeForUndo, which removes the photos' draft records through the
 * coordinator and returns the shrunken collection with an undo token. A token is later given to
 * restore or discardUndo. Removal can also be split in two: prepareRemoval builds the new
 * collection without touching storage, then persistRemoval performs the storage removal and yields
 * the token.
 */
package com.cysarel.app.features.workspace.calorie

import com.cysarel.app.domain.analysis.NormalizedSourceMediaIdentity
import com.cysarel.app.domain.analysis.WorkspaceFoodRecognitionOutcome
import com.cysarel.app.domain.workspace.WorkspaceMode
import com.cysarel.app.domain.workspace.WorkspaceWeightInputResult
import com.cysarel.app.domain.workspace.WorkspaceWeightSnapshot
import com.cysarel.app.domain.workspace.WorkspaceWeightSource
import com.cysarel.app.domain.workspace.parseWorkspaceWeightInput
import com.cysarel.app.domain.workspace.userMessage
import com.cysarel.app.features.workspace.WorkspacePhoto
import com.cysarel.app.features.workspace.WorkspacePhotoDropResult
import com.cysarel.app.features.workspace.WorkspacePhotoPair
import com.cysarel.app.features.workspace.WorkspaceUndoDuration
import com.cysarel.app.features.workspace.feedback.WorkspaceDiagnostic
import com.cysarel.app.features.workspace.feedback.WorkspaceDiagnosticSource
import com.cysarel.app.features.workspace.workspacePhotoDropResult
import java.time.Instant
import java.util.concurrent.CancellationException

/**
 * Holds no state of its own beyond the two collaborators. Every method takes the caller's current
 * collection and returns a new one inside its result, so the caller must apply that result for the
 * change to show.
 */
class DefaultWorkspaceCalorieOrchestrator(
    private val coordinator: WorkspaceCalorieCoordinator,
    private val intakeStore: WorkspaceCalorieIntakeStore,
) : WorkspaceCalorieOrchestration {
    /**
     * First half of a two-step removal. It does no storage work and only checks that the draft
     * store exists, so the returned pending removal can be shown at once and handed to
     * persistRemoval afterwards.
     */
    override fun prepareRemoval(
        collection: WorkspaceCalorieCollection,
        photoIds: List<String>,
        feedback: WorkspaceCalorieFeedback,
        undoDuration: WorkspaceUndoDuration,
    ): WorkspaceCalorieRemovalPreparation {
        // Only ids of photos present in caloriePhotos are kept, with duplicates dropped; for ["a",
        // "a", "x"] where only "a" is a calorie photo, ids becomes {"a"}.
        val ids = photoIds.distinct().filter { id -> collection.caloriePhotos.any { it.id == id } }.toSet()
        // An empty id set is checked first, so it yields PhotoUnavailable debug feedback even when
        // the draft store is also missing.
        if (ids.isEmpty() || !coordinator.hasDraftStore) {
            return WorkspaceCalorieRemovalPreparation.Rejected(
                if (ids.isEmpty()) {
                    WorkspaceCalorieFeedback.Debug(WorkspaceCalorieDebugReason.PhotoUnavailable)
                } else {
                    removalFailure("Draft store is unavailable.")
                },
            )
        }
        // Removed photos and pairs are taken from the collection as it was before removal, and a
        // pair is captured if either of its photos goes. The full prior id order is kept so that
        // restore can put photos back in place.
        return WorkspaceCalorieRemovalPreparation.Ready(
            WorkspaceCaloriePendingRemoval(
                collection = collection.remove(ids),
                removedPhotos = collection.photos.filter { it.id in ids },
                removedPairs = collection.pairs.filter { it.beforePhotoId in ids || it.afterPhotoId in ids },
                originalPhotoOrder = collection.photos.map { it.id },
                feedback = feedback,
                undoDuration = undoDuration,
            ),
        )
    }

    /**
     * Second half of the two-step removal. An empty record list counts as failure because the undo
     * token would have nothing to restore.
     */
    override suspend fun persistRemoval(pending: WorkspaceCaloriePendingRemoval): WorkspaceCalorieRemovalPersistence =
        try {
            val records = coordinator.removeForUndo(pending.removedPhotos.map { it.id })
            if (records.isEmpty()) {
                WorkspaceCalorieRemovalPersistence.Failed(removalFailure("No removable draft records were returned."))
            } else {
                WorkspaceCalorieRemovalPersistence.Succeeded(
                    WorkspaceCalorieUndoToken(records, pending.removedPhotos, pending.removedPairs, pending.originalPhotoOrder),
                )
            }
        } catch (throwable: CancellationException) {
            // Cancellation is rethrown so coroutine cancellation propagates; the Exception branch
            // below would otherwise turn it into Failed feedback.
            throw throwable
        } catch (throwable: Exception) {
            // Falls back to a fixed detail when the exception carries no message.
            WorkspaceCalorieRemovalPersistence.Failed(removalFailure(throwable.message ?: "Photo removal failed."))
        }

    /**
     * Membership is checked here so an unknown id reports a Deletion failure, instead of the
     * PhotoUnavailable debug feedback that removeForUndo would give.
     */
    override suspend fun delete(collection: WorkspaceCalorieCollection, photoId: String): WorkspaceCalorieMutation =
        if (collection.caloriePhotos.any { it.id == photoId }) {
            removeForUndo(
                current = collection,
                requestedPhotoIds = listOf(photoId),
                feedback = WorkspaceCalorieFeedback.PhotoDeleted,
                undoDuration = WorkspaceUndoDuration.DirectDeletion,
            )
        } else {
            WorkspaceCalorieMutation(
                collection,
                WorkspaceCalorieFeedback.Failed(
                    reason = WorkspaceCalorieFailureReason.Deletion,
                ),
            )
        }

    /**
     * Performs no checks of its own; unknown or duplicate ids are filtered inside removeForUndo,
     * and the caller's feedback is returned only if removal succeeds.
     */
    override suspend fun queueForUndo(
        collection: WorkspaceCalorieCollection,
        photoIds: List<String>,
        feedback: WorkspaceCalorieFeedback,
    ): WorkspaceCalorieMutation =
        removeForUndo(
            current = collection,
            requestedPhotoIds = photoIds,
            feedback = feedback,
            undoDuration = WorkspaceUndoDuration.DirectDeletion,
        )

    /**
     * Photos accepted by recognition leave the collection with an undo token and the recognition's
     * undo duration. A rejection leaves the collection unchanged and carries its feedback.
     */
    override suspend fun handleDrop(
        collection: WorkspaceCalorieCollection,
        sourceId: String,
        targetId: String?,
        languageCode: String,
    ): WorkspaceCalorieMutation = when (
        val result = recognizeDrop(
            collection = collection,
            sourceId = sourceId,
            targetId = targetId,
            languageCode = languageCode,
        )
    ) {
        is WorkspaceCalorieRecognitionResult.Accepted -> removeForUndo(
            current = collection,
            requestedPhotoIds = result.photoIds,
            feedback = result.feedback,
            undoDuration = result.undoDuration,
        )
        is WorkspaceCalorieRecognitionResult.Rejected -> WorkspaceCalorieMutation(collection, result.feedback)
    }

    /**
     * Validates the gesture, maps the drop result to recognition, and changes no collection. Only
     * Barcode and PairPrepared drops reach the coordinator; every other case is rejected with
     * debug or diagnostic feedback.
     */
    override suspend fun recognizeDrop(
        collection: WorkspaceCalorieCollection,
        sourceId: String,
        targetId: String?,
        languageCode: String,
    ): WorkspaceCalorieRecognitionResult {
        val dragged = collection.caloriePhotos.firstOrNull { it.id == sourceId }
        // A target is valid when absent, one of the two fixed strings, or the id of a calorie
        // photo. For example, a targetId "p7" that is not among caloriePhotos is rejected here,
        // before workspacePhotoDropResult runs.
        val targetIsValid = targetId == null || targetId == "barcode" || targetId == "trash" ||
            collection.caloriePhotos.any { it.id == targetId }
        if (dragged == null || !targetIsValid) {
            return WorkspaceCalorieRecognitionResult.Rejected(
                feedback = WorkspaceCalorieFeedback.Debug(WorkspaceCalorieDebugReason.DropRejected),
            )
        }
        // A Trash result is rejected here with DropRejected, so a drop on trash removes nothing
        // through this path.
        return when (val result = workspacePhotoDropResult(dragged, targetId, collection.caloriePhotos)) {
            WorkspacePhotoDropResult.Cancelled -> WorkspaceCalorieRecognitionResult.Rejected(
                feedback = WorkspaceCalorieFeedback.Debug(WorkspaceCalorieDebugReason.DropCancelled),
            )
            is WorkspacePhotoDropResult.Trash -> WorkspaceCalorieRecognitionResult.Rejected(
                feedback = WorkspaceCalorieFeedback.Debug(WorkspaceCalorieDebugReason.DropRejected),
            )
            is WorkspacePhotoDropResult.Barcode -> recognizeSingle(dragged, languageCode)
            // Dropping a photo onto itself gets its own debug reason, separate from the general
            // DropRejected.
            WorkspacePhotoDropResult.SelfPairRejected -> WorkspaceCalorieRecognitionResult.Rejected(
                feedback = WorkspaceCalorieFeedback.Debug(WorkspaceCalorieDebugReason.SelfPairRejected),
            )
            is WorkspacePhotoDropResult.PairRejected -> WorkspaceCalorieRecognitionResult.Rejected(
                feedback = WorkspaceCalorieFeedback.Debug(
                    reason = WorkspaceCalorieDebugReason.DropRejected,
                    diagnostic = WorkspaceDiagnostic(
                        source = WorkspaceDiagnosticSource.Calorie,
                        operation = "pair_drop_validation",
                        detail = result.reason.name,
                    ),
                ),
            )
            is WorkspacePhotoDropResult.PairPrepared -> recognizePair(collection, result.pair, languageCode)
        }
    }

    /**
     * The coordinator's restore runs first and its exceptions are not caught here, so if it
     * throws, the caller gets no new collection.
     */
    override suspend fun restore(
        collection: WorkspaceCalorieCollection,
        token: WorkspaceCalorieUndoToken,
    ): WorkspaceCalorieMutation {
        coordinator.restore(token.records)
        // Restored photos return to their places in the order the collection had before the
        // removal; photos added since then go last.
        val originalOrder = token.originalPhotoOrder.withIndex().associate { (index, id) -> id to index }
        return WorkspaceCalorieMutation(
            collection = WorkspaceCalorieCollection(
                photos = (collection.photos + token.removedPhotos).sortedBy { originalOrder[it.id] ?: Int.MAX_VALUE },
                pairs = collection.pairs + token.removedPairs,
            ),
            feedback = WorkspaceCalorieFeedback.PhotoDeletionUndone,
        )
    }

    /**
     * Hands the token's records to the coordinator's discardRemoved and returns no collection
     * change.
     */
    override suspend fun discardUndo(token: WorkspaceCalorieUndoToken) {
        coordinator.discardRemoved(token.records)
    }

    /**
     * Runs in a set order: parse the input, find the photo, build its media identity, persist
     * through the coordinator, and only then update the collection. Any failed step returns a
     * Rejected message and leaves the collection unchanged.
     */
    override suspend fun updateWeight(
        collection: WorkspaceCalorieCollection,
        photoId: String,
        input: String,
        capturedAt: Instant,
    ): WorkspaceCalorieWeightResult {
        val parsed = parseWorkspaceWeightInput(input)
        if (parsed !is WorkspaceWeightInputResult.Valid) {
            return WorkspaceCalorieWeightResult.Rejected(
                message = parsed.userMessage() ?: "Weight input is invalid.",
            )
        }
        val photo = collection.caloriePhotos.firstOrNull { it.id == photoId }
        val identity = photo?.let {
            // runCatching turns a failing identity constructor into null, so an id that
            // NormalizedSourceMediaIdentity will not accept gives the "not ready" message.
            runCatching { NormalizedSourceMediaIdentity(it.id) }.getOrNull()
        }
        if (photo == null || identity == null) {
            return WorkspaceCalorieWeightResult.Rejected("This photo is not ready for weight input.")
        }
        // A manual entry is always recorded as stable, with the caller's capturedAt time.
        val weight = WorkspaceWeightSnapshot(
            sourceIdentity = identity,
            weightGrams = parsed.weightGrams,
            source = WorkspaceWeightSource.Manual,
            capturedAt = capturedAt,
            stable = true,
        )
        // Storage is updated before the in-memory photo, so a false result leaves both the
        // collection and the photo untouched.
        if (!coordinator.updateWeight(weight)) {
            return WorkspaceCalorieWeightResult.Rejected("Photo storage is unavailable. Please try again.")
        }
        val updated = photo.copy(
            weightSnapshot = weight,
        )
        // The updated photo is returned on its own as well as inside the updated collection.
        return WorkspaceCalorieWeightResult.Updated(
            collection = collection.update(updated),
            warmupCandidate = updated,
        )
    }

    /**
     * Synchronous first step of intake: it adds a placeholder calorie photo marked to defer
     * display until its preview is ready. Persistence happens separately through intake. Either
     * precondition below throws IllegalArgumentException.
     */
    override fun beginIntake(
        collection: WorkspaceCalorieCollection,
        request: WorkspaceCalorieIntakeRequest,
        temporaryPhotoId: String,
    ): WorkspaceCalorieIntakeStart {
        require(temporaryPhotoId.isNotBlank()) { "Temporary photo ID must not be blank." }
        // Uniqueness is checked against all photos, not only caloriePhotos.
        require(collection.photos.none { it.id == temporaryPhotoId }) { "Temporary photo ID must be unique within the collection." }
        return WorkspaceCalorieIntakeStart(
            collection = WorkspaceCalorieCollection(
                photos = collection.photos + WorkspacePhoto(
                    id = temporaryPhotoId,
                    displayPath = request.source.absolutePath,
                    captureSource = request.captureSource,
                    mode = WorkspaceMode.Calorie,
                    occurredAt = request.captureStartedAt,
                    deferDisplayUntilPreviewReady = true,
                ),
                pairs = collection.pairs,
            ),
            temporaryPhotoId = temporaryPhotoId,
        )
    }

    /**
     * Delegates entirely to the intake store and does not touch any collection.
     */
    override suspend fun intake(request: WorkspaceCalorieIntakeRequest): WorkspaceCalorieIntakeResult =
        intakeStore.persist(request)

    /**
     * Maps the coordinator's outcome for a single photo. Any exception other than cancellation
     * becomes a Recognition failure whose diagnostic carries the exception message.
     */
    private suspend fun recognizeSingle(
        photo: WorkspacePhoto,
        languageTag: String,
    ): WorkspaceCalorieRecognitionResult = try {
        applyRecognitionOutcome(
            photoIds = listOf(photo.id),
            outcome = coordinator.resolveSingle(photo, languageTag),
        )
    } catch (error: CancellationException) {
        throw error
    } catch (error: Exception) {
        WorkspaceCalorieRecognitionResult.Rejected(
            feedback = WorkspaceCalorieFeedback.Failed(
                reason = WorkspaceCalorieFailureReason.Recognition,
                diagnostic = WorkspaceDiagnostic(
                    source = WorkspaceDiagnosticSource.Calorie,
                    operation = "recognize_single",
                    detail = error.message,
                ),
            ),
        )
    }

    /**
     * Works on a copy of the collection that contains the prepared pair. That copy is used only to
     * look up the two photos and is not returned.
     */
    private suspend fun recognizePair(
        current: WorkspaceCalorieCollection,
        pair: WorkspacePhotoPair,
        languageTag: String,
    ): WorkspaceCalorieRecognitionResult {
        // Any existing pair with the same id is replaced, and the new pair goes last; for example,
        // pairs [p1, p2] with a new p1 become [p2, new p1].
        val prepared = current.copy(pairs = current.pairs.filterNot { it.id == pair.id } + pair)
        val before = prepared.caloriePhotos.firstOrNull { it.id == pair.beforePhotoId }
        val after = prepared.caloriePhotos.firstOrNull { it.id == pair.afterPhotoId }
        if (before == null || after == null) {
            return WorkspaceCalorieRecognitionResult.Rejected(
                feedback = WorkspaceCalorieFeedback.Debug(WorkspaceCalorieDebugReason.PhotoUnavailable),
            )
        }
        return try {
            applyRecognitionOutcome(
                photoIds = listOf(before.id, after.id),
                outcome = coordinator.resolvePair(before, after, languageTag, pair.id),
            )
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            WorkspaceCalorieRecognitionResult.Rejected(
                feedback = WorkspaceCalorieFeedback.Failed(
                    reason = WorkspaceCalorieFailureReason.Recognition,
                    diagnostic = WorkspaceDiagnostic(
                        source = WorkspaceDiagnosticSource.Calorie,
                        operation = "recognize_pair",
                        detail = error.message,
                    ),
                ),
            )
        }
    }

    /**
     * A null outcome is a Recognition failure. Pairs get the PairRecognition undo duration; a
     * single photo gets DirectDeletion, except that DeferredPairQueued always gets
     * PairRecognition. For example, a barcode drop with an Instant outcome has one id and so gets
     * DirectDeletion.
     */
    private fun applyRecognitionOutcome(
        photoIds: List<String>,
        outcome: WorkspaceFoodRecognitionOutcome?,
    ): WorkspaceCalorieRecognitionResult = when (outcome) {
        null -> WorkspaceCalorieRecognitionResult.Rejected(
            feedback = WorkspaceCalorieFeedback.Failed(WorkspaceCalorieFailureReason.Recognition),
        )
        is WorkspaceFoodRecognitionOutcome.Instant -> WorkspaceCalorieRecognitionResult.Accepted(
            photoIds = photoIds,
            feedback = WorkspaceCalorieFeedback.Recognized(
                calories = outcome.nutrition.calories.formatNutrition(),
                grams = outcome.nutrition.consumedWeightGrams.formatNutrition(),
            ),
            undoDuration = if (photoIds.size > 1) WorkspaceUndoDuration.PairRecognition else WorkspaceUndoDuration.DirectDeletion,
        )
        is WorkspaceFoodRecognitionOutcome.FullAnalysisQueued -> WorkspaceCalorieRecognitionResult.Accepted(
            photoIds = photoIds,
            feedback = WorkspaceCalorieFeedback.Queued(WorkspaceCalorieQueueKind.FullAnalysis),
            undoDuration = if (photoIds.size > 1) WorkspaceUndoDuration.PairRecognition else WorkspaceUndoDuration.DirectDeletion,
        )
        is WorkspaceFoodRecognitionOutcome.DeferredPairQueued -> WorkspaceCalorieRecognitionResult.Accepted(
            photoIds = photoIds,
            feedback = WorkspaceCalorieFeedback.Queued(WorkspaceCalorieQueueKind.DeferredPair),
            undoDuration = WorkspaceUndoDuration.PairRecognition,
        )
    }

    /**
     * Uses the same validation as prepareRemoval but performs the storage removal at once. Every
     * failure returns the current collection unchanged with feedback, while exceptions from the
     * coordinator are not caught here, unlike in persistRemoval.
     */
    private suspend fun removeForUndo(
        current: WorkspaceCalorieCollection,
        requestedPhotoIds: List<String>,
        feedback: WorkspaceCalorieFeedback,
        undoDuration: WorkspaceUndoDuration,
    ): WorkspaceCalorieMutation {
        val ids = requestedPhotoIds.distinct().filter { id -> current.caloriePhotos.any { it.id == id } }.toSet()
        if (ids.isEmpty()) {
            return WorkspaceCalorieMutation(
                collection = current,
                feedback = WorkspaceCalorieFeedback.Debug(WorkspaceCalorieDebugReason.PhotoUnavailable),
            )
        }
        if (!coordinator.hasDraftStore) {
            return WorkspaceCalorieMutation(
                collection = current,
                feedback = WorkspaceCalorieFeedback.Failed(
                    reason = WorkspaceCalorieFailureReason.UndoUnavailable,
                    diagnostic = WorkspaceDiagnostic(
                        source = WorkspaceDiagnosticSource.Calorie,
                        operation = "undo",
                        detail = "Draft store is unavailable.",
                    ),
                ),
            )
        }
        // An empty record list is treated like a missing store, since an undo token without
        // records could not restore anything.
        val records = coordinator.removeForUndo(ids.toList())
        if (records.isEmpty()) {
            return WorkspaceCalorieMutation(
                collection = current,
                feedback = WorkspaceCalorieFeedback.Failed(
                    reason = WorkspaceCalorieFailureReason.UndoUnavailable,
                    diagnostic = WorkspaceDiagnostic(
                        source = WorkspaceDiagnosticSource.Calorie,
                        operation = "undo",
                        detail = "No removable draft records were returned.",
                    ),
                ),
            )
        }
        // The token is built from the collection as it was before removal, keeping the same
        // removed photos, pairs and order as prepareRemoval.
        return WorkspaceCalorieMutation(
            collection = current.remove(ids),
            feedback = feedback,
            undoToken = WorkspaceCalorieUndoToken(
                records = records,
                removedPhotos = current.photos.filter { it.id in ids },
                removedPairs = current.pairs.filter { it.beforePhotoId in ids || it.afterPhotoId in ids },
                originalPhotoOrder = current.photos.map { it.id },
            ),
            undoDuration = undoDuration,
        )
    }

    /**
     * Builds the same UndoUnavailable failure shape that removeForUndo writes out inline.
     */
    private fun removalFailure(detail: String): WorkspaceCalorieFeedback.Failed = WorkspaceCalorieFeedback.Failed(
        reason = WorkspaceCalorieFailureReason.UndoUnavailable,
        diagnostic = WorkspaceDiagnostic(
            source = WorkspaceDiagnosticSource.Calorie,
            operation = "undo",
            detail = detail,
        ),
    )
}

// Whole numbers for the snackbar text, which parses the calories back as a number.
private fun Double.formatNutrition(): String = String.format(java.util.Locale.ROOT, "%.0f", this)
