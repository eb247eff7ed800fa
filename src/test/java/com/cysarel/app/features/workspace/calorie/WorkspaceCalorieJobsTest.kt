/*
 * Drives the calorie jobs through a real page adapter, orchestrator and coordinator on a two-photo
 * collection: a barcode drop, a pair drop with its undo, a failed recognition and a weight edit. A
 * fake recognition gateway records which photos were asked about and returns one fixed outcome,
 * and a fake draft store keeps records in a map. Feedback, undo requests and warmup calls are
 * collected in lists that the tests read after runCurrent. Each test builds its adapter inside
 * runTest, because the adapter launches its work on the test scope.
 */
package com.cysarel.app.features.workspace.calorie

import com.cysarel.app.data.local.WorkspaceDraftPhotoRecord
import com.cysarel.app.domain.analysis.FoodRecognitionTrigger
import com.cysarel.app.domain.analysis.NormalizedSourceMediaIdentity
import com.cysarel.app.domain.analysis.WorkspaceFoodPhoto
import com.cysarel.app.domain.analysis.WorkspaceFoodRecognitionOutcome
import com.cysarel.app.domain.analysis.WorkspaceInstantNutrition
import com.cysarel.app.domain.workspace.WorkspaceMode
import com.cysarel.app.domain.workspace.WorkspaceWeightSnapshot
import com.cysarel.app.domain.workspace.WorkspaceWeightSource
import com.cysarel.app.features.workspace.WORKSPACE_BARCODE_DROP_TARGET_ID
import com.cysarel.app.features.workspace.WorkspacePhoto
import com.cysarel.app.features.workspace.WorkspacePhotoCollectionState
import com.cysarel.app.features.workspace.WorkspaceUndoDuration
import com.cysarel.app.features.workspace.WorkspaceUndoRequest
import java.time.Instant
import java.util.UUID
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.test.TestScope
import kotlinx.coroutines.test.runCurrent
import kotlinx.coroutines.test.runTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * The calorie jobs through the page adapter, orchestrator and coordinator that WorkspaceScreen
 * builds; only the runtime's recognition and the draft table are replaced.
 */
@OptIn(ExperimentalCoroutinesApi::class)
class WorkspaceCalorieJobsTest {
    /**
     * 300 g before and 120 g after make a valid pair, with the lighter photo after.
     */
    private val before = photo(1, 300.0)
    private val after = photo(2, 120.0)
    private val feedback = mutableListOf<WorkspaceCalorieFeedback>()
    private val undo = mutableListOf<WorkspaceUndoRequest>()
    private val warmups = mutableListOf<Pair<String, FoodRecognitionTrigger>>()
    /**
     * Shared by each test's adapter, so a test can change its outcome before dropping a photo.
     */
    private val recognition = FakeRecognition()
    private val collection = WorkspacePhotoCollectionState().apply { setPhotosAndPairs(listOf(before, after)) }

    /**
     * Must be called inside runTest, since the adapter takes the test scope. Any intake call
     * reaches the error store and fails the test.
     */
    private fun TestScope.adapter() = WorkspaceCaloriePageAdapter(
        collectionState = collection,
        analysisStateStore = WorkspaceCalorieAnalysisStateStore(),
        orchestrator = DefaultWorkspaceCalorieOrchestrator(
            WorkspaceCalorieCoordinator(recognition, FakeDrafts(listOf(before, after))),
            intakeStore = object : WorkspaceCalorieIntakeStore {
                override suspend fun persist(request: WorkspaceCalorieIntakeRequest) = error("no intake here")
            },
        ),
        languageCode = { "en" },
        onFeedback = { feedback += it },
        requestWarmup = { photo, trigger -> warmups += photo.id to trigger },
        immediateRecognitionEnabled = true,
        scheduleUndo = { undo += it },
        scope = this,
    )

    @Test
    fun aPhotoDroppedOnTheBarcodeComesBackWithItsCalories() = runTest {
        // The fake returns 250.4 kcal for 180.0 g, and the feedback reads "250" and "180", so the
        // job formats whole numbers. The recognised photo leaves the collection, and only after
        // remains.
        adapter().handleDrop(before.id, WORKSPACE_BARCODE_DROP_TARGET_ID)
        runCurrent()
        assertEquals(listOf(before.id), recognition.singles)
        assertEquals(WorkspaceCalorieFeedback.Recognized(calories = "250", grams = "180"), feedback.single())
        assertEquals(listOf(after), collection.photos)
    }

    @Test
    fun twoPairedPhotosAreAnalysedTogetherAndUndoBringsThemBack() = runTest {
        // Dropping before onto after sends the pair to recognition in that order. Both photos
        // leave the grid, and one undo request is scheduled with the PairRecognition duration.
        adapter().handleDrop(before.id, after.id)
        runCurrent()
        assertEquals(listOf(before.id to after.id), recognition.pairs)
        assertTrue(collection.photos.isEmpty())
        assertEquals(WorkspaceUndoDuration.PairRecognition, undo.single().duration)

        // Calling the recorded onUndo puts both photos back into the collection.
        undo.single().onUndo()
        assertEquals(setOf(before.id, after.id), collection.photos.map { it.id }.toSet())
    }

    @Test
    fun aPhotoThatIsNotFoodIsReportedAndStays() = runTest {
        // A null outcome is reported as a recognition failure, and the photos stay as they were.
        recognition.outcome = null
        adapter().handleDrop(before.id, WORKSPACE_BARCODE_DROP_TARGET_ID)
        runCurrent()
        assertEquals(WorkspaceCalorieFeedback.Failed(WorkspaceCalorieFailureReason.Recognition), feedback.single())
        assertEquals(listOf(before, after), collection.photos)
    }

    @Test
    fun anEditedWeightReplacesThePhotosWeightAndRequestsNewCalories() = runTest {
        val adapter = adapter()
        // A blank weight is rejected with this text and leaves the snapshot unchanged.
        val empty = adapter.updateWeight(before.id, " ", Instant.EPOCH)
        assertEquals(WorkspaceCalorieWeightResult.Rejected("Enter a weight in grams."), empty)

        // "150" replaces the scale weight with a manual 150 g snapshot and asks for one warmup
        // marked WeightUpdated.
        adapter.updateWeight(before.id, "150", Instant.EPOCH)
        val edited = collection.photos.first { it.id == before.id }.weightSnapshot!!
        assertEquals(150.0, edited.weightGrams, 0.0)
        assertEquals(WorkspaceWeightSource.Manual, edited.source)
        assertEquals(listOf(before.id to FoodRecognitionTrigger.WeightUpdated), warmups)
    }

    /**
     * Records each request by its source identity value and returns the same outcome for singles
     * and pairs.
     */
    private class FakeRecognition : WorkspaceCalorieRecognitionGateway {
        val singles = mutableListOf<String>()
        val pairs = mutableListOf<Pair<String, String>>()
        var outcome: WorkspaceFoodRecognitionOutcome? = WorkspaceFoodRecognitionOutcome.Instant(
            WorkspaceInstantNutrition("Rice", 250.4, 5.0, 50.0, 1.0, 180.0),
            recognitionWasCached = false,
        )

        override suspend fun resolvePair(before: WorkspaceFoodPhoto, after: WorkspaceFoodPhoto, mealId: UUID, languageCode: String) =
            outcome.also { pairs += before.sourceIdentity.value to after.sourceIdentity.value }

        override suspend fun resolveSingle(photo: WorkspaceFoodPhoto, mealId: UUID, languageCode: String) =
            outcome.also { singles += photo.sourceIdentity.value }
    }

    /**
     * Keeps draft records in a map keyed by source identity, each given a random id and its list
     * index. The results follow the map: delete is true only when a record was removed, restore is
     * true only when none was already there, and updateWeight is true for any non-null snapshot.
     */
    private class FakeDrafts(photos: List<WorkspacePhoto>) : WorkspaceCalorieDraftStore {
        private val records = photos.mapIndexed { index, photo ->
            WorkspaceDraftPhotoRecord(
                UUID.randomUUID(), NormalizedSourceMediaIdentity(photo.id), photo.occurredAt, photo.captureSource,
                photo.displayPath, photo.weightSnapshot?.weightGrams, photo.weightSnapshot, WorkspaceMode.Calorie, null, index,
            )
        }.associateBy { it.sourceIdentity }.toMutableMap()

        override val isAvailable = true
        override suspend fun delete(sourceIdentity: NormalizedSourceMediaIdentity) = records.remove(sourceIdentity) != null
        override suspend fun removeForUndo(sourceIdentity: NormalizedSourceMediaIdentity) = records.remove(sourceIdentity)
        override suspend fun restore(record: WorkspaceDraftPhotoRecord) = records.put(record.sourceIdentity, record) == null
        override suspend fun discardRemoved(record: WorkspaceDraftPhotoRecord) = true
        override suspend fun updateWeight(snapshot: WorkspaceWeightSnapshot?) = snapshot != null
    }

    private companion object {
        /**
         * Same id scheme as the ingredient helper in the local-data test: the index zero-padded to
         * 64 characters after "src-v1-". occurredAt is the index in seconds.
         */
        fun photo(index: Int, grams: Double): WorkspacePhoto {
            val id = "src-v1-" + index.toString().padStart(64, '0')
            return WorkspacePhoto(
                id = id,
                displayPath = "/tmp/$index.jpg",
                weightSnapshot = WorkspaceWeightSnapshot(
                    NormalizedSourceMediaIdentity(id), grams, WorkspaceWeightSource.Scale, Instant.EPOCH, true,
                ),
                occurredAt = Instant.ofEpochSecond(index.toLong()),
            )
        }
    }
}
