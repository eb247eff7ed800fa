/*
 * Runs four workspace jobs on Robolectric against the app's real local data graph and files. The
 * jobs are saving a recipe from ingredient photos, weighing and recording a capture through a
 * simulated Bluetooth scale, importing a picked photo into the calorie grid, and analysing an
 * import's placeholder while that import is held halfway. Each test wires the coordinators by
 * hand, drives them and then reads the results back from the graph's repositories. Work that runs
 * on Room or IO threads is not moved by the test dispatcher's virtual time, so those tests poll
 * from Dispatchers.Default under a ten-second timeout. The scale test instead steps virtual time
 * and the main looper together through pass.
 */
package com.cysarel.app.features.workspace

import android.Manifest
import android.app.Application
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import android.net.Uri
import com.cysarel.app.data.files.RecognitionAssetRepository
import com.cysarel.app.domain.analysis.WorkspaceFoodPhoto
import com.cysarel.app.features.workspace.calorie.DefaultWorkspaceCalorieOrchestrator
import com.cysarel.app.features.workspace.calorie.RepositoryWorkspaceCalorieDraftStore
import com.cysarel.app.features.workspace.calorie.RepositoryWorkspaceCalorieIntakeStore
import com.cysarel.app.features.workspace.calorie.WorkspaceCalorieAnalysisState
import com.cysarel.app.features.workspace.calorie.WorkspaceCalorieAnalysisStateStore
import com.cysarel.app.features.workspace.calorie.WorkspaceCalorieCoordinator
import com.cysarel.app.features.workspace.calorie.WorkspaceCalorieIntakeRequest
import com.cysarel.app.features.workspace.calorie.WorkspaceCalorieIntakeStore
import com.cysarel.app.features.workspace.calorie.WorkspaceCaloriePageAdapter
import com.cysarel.app.features.workspace.calorie.WorkspaceCalorieRecognitionGateway
import com.cysarel.app.features.workspace.camera.WorkspacePhotoPickerImportCoordinator
import com.cysarel.app.features.workspace.recipe.RecipeWorkspaceCaptureCoordinator
import com.cysarel.app.features.workspace.recipe.RecipeWorkspacePageAdapter
import com.cysarel.app.features.workspace.recipe.RepositoryRecipeWorkspaceCaptureStore
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.mutableStateOf
import androidx.test.core.app.ApplicationProvider
import com.cysarel.app.app.lifecycle.WorkspaceScaleStableEventCoordinator
import com.cysarel.app.app.runtime.WorkspaceRecipeSaveOutcome
import com.cysarel.app.data.files.ScaleCaptureImageProcessor
import com.cysarel.app.data.local.CalbankLocalDataGraph
import com.cysarel.app.data.local.RecipeWorkspaceCoverRepository
import com.cysarel.app.data.scale.AndroidWorkspaceScaleAdapter
import com.cysarel.app.domain.analysis.NormalizedSourceMediaIdentity
import com.cysarel.app.domain.workspace.IngredientAnalysisResult
import com.cysarel.app.domain.workspace.NutritionPer100Grams
import com.cysarel.app.domain.workspace.WorkspaceMode
import com.cysarel.app.domain.workspace.WorkspaceWeightSnapshot
import com.cysarel.app.domain.workspace.WorkspaceWeightSource
import com.cysarel.app.features.workspace.feedback.WorkspaceDiagnosticEntry
import com.cysarel.app.features.workspace.feedback.WorkspaceUserAction
import com.cysarel.app.features.workspace.feedback.WorkspaceUserNotice
import com.cysarel.app.features.workspace.recipe.RecipeWorkspaceCoordinator
import com.cysarel.app.features.workspace.recipe.RecipeWorkspaceCoverResult
import com.cysarel.app.features.workspace.recipe.RecipeWorkspaceIngredientRecognition
import com.cysarel.app.features.workspace.recipe.RecipeWorkspacePageEvent
import com.cysarel.app.features.workspace.recipe.RecipeWorkspaceState
import com.cysarel.app.features.workspace.recipe.RecipeWorkspaceSubmitAdapter
import com.cysarel.app.features.workspace.recipe.RepositoryRecipeWorkspaceCoverStore
import com.cysarel.app.features.workspace.recipe.recipeWorkspaceDraftFixture
import com.cysarel.app.features.workspace.recipe.reduceRecipeWorkspaceState
import com.cysarel.app.features.workspace.scale.RepositoryWorkspaceScaleCaptureStore
import com.cysarel.app.features.workspace.scale.WorkspaceScaleCaptureOutcome
import com.cysarel.app.features.workspace.scale.WorkspaceScaleCoordinator
import com.cysarel.app.shared.measurement.EnergyDisplayUnit
import com.cysarel.hcscaleble.simulator.SimulatedScale
import java.io.File
import java.time.Duration
import java.time.Instant
import java.util.UUID
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.test.TestScope
import kotlinx.coroutines.test.UnconfinedTestDispatcher
import kotlinx.coroutines.test.advanceTimeBy
import kotlinx.coroutines.test.runCurrent
import kotlinx.coroutines.test.runTest
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** Workspace jobs through the coordinators WorkspaceScreen builds, on the app's local data and files. */
@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WorkspaceJobsOnLocalDataTest {
    private val context: Application = ApplicationProvider.getApplicationContext()
    /**
     * JUnit builds a new instance for each test method, so each test gets its own graph object
     * from CalbankLocalDataGraph.create.
     */
    private val graph = CalbankLocalDataGraph.create(context)
    /**
     * A random owner per instance lets savedRecipes(owner).single() see only the recipe this test
     * saved.
     */
    private val owner = UUID.randomUUID()

    /**
     * Writes a real JPEG into the cache directory under the given name, replacing any earlier file
     * of that name, and returns it. Image readers downstream get genuine encoded bytes.
     */
    private fun photoFile(name: String) = File(context.cacheDir, "$name.jpg").apply {
        // A 64 by 48 bitmap filled with one colour, compressed at quality 90. With GraphicsMode
        // NATIVE on the class, Bitmap.compress runs the real encoder.
        val bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(200, 120, 40)) }
        outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
    }

    @Test
    fun aRecipeBuiltFromIngredientPhotosWithANameAndACoverIsSaved() = runTest(UnconfinedTestDispatcher()) {
        // Two recipe photos weighed at 200 g and 100 g, with ids built by ingredient(1) and
        // ingredient(2).
        val collection = WorkspacePhotoCollectionState().apply { setPhotosAndPairs(listOf(ingredient(1, 200.0), ingredient(2, 100.0))) }
        val recipeState = mutableStateOf(RecipeWorkspaceState())
        // Every recipe photo resolves to the same leek result, keyed by photo id, which is the map
        // shape RecognitionUpdated carries.
        val recognition = collection.recipePhotos.associate { photo ->
            photo.id to RecipeWorkspaceIngredientRecognition.Resolved(
                canonicalName = "leek",
                translatedName = "Leek",
                result = IngredientAnalysisResult(true, true, "leek", "Leek", NutritionPer100Grams(60.0, 1.5, 14.0, 0.3), null, null),
            )
        }
        // The save callback writes through the real recipe save repository under this test's owner
        // and reports the new recipe id as saved locally and awaiting sync.
        val coordinator = RecipeWorkspaceCoordinator(RepositoryRecipeWorkspaceCoverStore(RecipeWorkspaceCoverRepository(context))) { request ->
            WorkspaceRecipeSaveOutcome.SavedLocallyAwaitingSync(graph.recipeWorkspaceSaveRepository.save(request, owner).recipeId)
        }
        // The cast fails the test with a ClassCastException if replacing the cover gives any
        // result other than Succeeded.
        val cover = coordinator.replaceCover(photoFile("cover")) as RecipeWorkspaceCoverResult.Succeeded
        // The events are folded in order through the reducer, each result feeding the next step,
        // so the state ends with recognition, title and cover path all set.
        for (event in listOf(
            RecipeWorkspacePageEvent.RecognitionUpdated(recognition),
            RecipeWorkspacePageEvent.TitleChanged("Leek soup"),
            RecipeWorkspacePageEvent.CoverChanged(cover.path),
        )) recipeState.value = reduceRecipeWorkspaceState(recipeState.value, event)
        // The draft fixture takes its title, submit state, cover and recognition from the reduced
        // state, not from literals, so it matches what the page would submit.
        val fixture = recipeWorkspaceDraftFixture(
            collection.recipePhotos, recipeState.value.manualVisibleTitle, recipeState.value.submitState,
            recipeState.value.coverPath, recipeState.value.recognitionByPhotoId,
        )
        val notices = FeedbackHolders()
        // submitRecipe launches on this test scope. The save itself leaves that scope for Room and
        // IO, which is why the wait below is needed.
        submitRecipe(
            fixture, this, recipeState, coordinator, RecipeWorkspaceSubmitAdapter(collection), collection.photos,
            notices.diagnostics, notices.developerFeedback, notices.snackbar, EnergyDisplayUnit.Kcal, notices.alert, notices.action,
        )
        // The save runs on Room's and the IO threads; wait for the recipe state to start over.
        withContext(Dispatchers.Default) {
            // Polls every 20 ms until the recipe state equals a fresh RecipeWorkspaceState, which
            // is how a finished submit shows here. After 10 seconds withTimeout fails the test.
            withTimeout(10_000) { while (recipeState.value != RecipeWorkspaceState()) delay(20) }
        }
        // The notice is launched on this scope once the save has come back.
        repeat(500) { runCurrent(); if (notices.snackbar.currentSnackbarData == null) Thread.sleep(20) }

        // single() also checks that exactly one recipe was saved for this owner.
        val saved = graph.recipeLocalRepository.savedRecipes(owner).single()
        assertEquals("Leek soup", saved.visibleTitle)
        // A successful submit empties the collection's recipe photos.
        assertTrue(collection.recipePhotos.isEmpty())
        assertEquals(RecipeWorkspaceState(), recipeState.value)
        assertEquals("Recipe saved on this device.", notices.snackbar.currentSnackbarData?.visuals?.message)
        // showSnackbar suspends until its snackbar is dismissed, so dismissing lets the launched
        // notice coroutine finish before runTest ends.
        notices.snackbar.currentSnackbarData?.dismiss()
    }

    @Test
    fun theScaleWeighsTaresAndRecordsAStableWeightWithAPhoto() = runTest(UnconfinedTestDispatcher()) {
        // The adapter's Bluetooth scan and connect need these runtime permissions on the shadow
        // application.
        shadowOf(context).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        // The simulated scale is installed on the context before the adapter is created; its
        // loadGrams sets the weight it reports.
        val scale = SimulatedScale().also { it.install(context) }
        // The adapter and stable-event coordinator run on backgroundScope, which runTest cancels
        // when the body ends, so their long-running loops do not keep the test open.
        val adapter = AndroidWorkspaceScaleAdapter(context, backgroundScope)
        // hasPermission always answers true, so every action here passes its permission check.
        val coordinator = WorkspaceScaleCoordinator(
            adapter = adapter,
            stableEventCoordinator = WorkspaceScaleStableEventCoordinator(adapter, backgroundScope),
            captureStore = RepositoryWorkspaceScaleCaptureStore(ScaleCaptureImageProcessor(context), graph.scaleCaptureRepository),
            requiredPermissions = listOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT),
            hasPermission = { true },
            scope = backgroundScope,
        )
        // The test expects Connect to give back null when it goes ahead without anything for the
        // user to handle.
        assertEquals(null, coordinator.perform(WorkspaceScalePrimaryAction.Connect))
        // Twelve 100 ms steps of virtual time and main looper give the connection time to come up.
        pass(1_200)
        assertTrue(adapter.status.value.isConnected)

        // 40 g goes on the scale before taring, so the tare must remove it: after the tare the
        // live weight is expected at exactly 0.0.
        scale.loadGrams = 40.0
        pass(200)
        coordinator.perform(WorkspaceScalePrimaryAction.Tare)
        pass(200)
        assertEquals(0.0, adapter.status.value.liveWeightGrams!!, 0.0)

        // 220 g total minus the 40 g tare should settle as a stable event of 180 g, within 0.5 g.
        scale.loadGrams = 40.0 + 180.0
        pass(1_400)
        val stable = adapter.status.value.latestStableEvent!!
        assertEquals(180.0, stable.firmwareWeightGrams, 0.5)
        // Persists the plate photo with the current display weight. The stored capture's weight
        // must then also come out at 180 g within 0.5 g.
        val outcome = coordinator.persistPhoto(photoFile("plate"), Instant.now(), adapter.status.value.displayWeightGrams)
        assertEquals(WorkspaceScaleCaptureOutcome.Succeeded, outcome)
        assertEquals(180.0, graph.scaleCaptureRepository.observeAll().first().single().weightGrams!!, 0.5)
    }

    @Test
    fun aPickedFoodPhotoEntersTheCalorieGridReadyForAnalysis() = runTest(UnconfinedTestDispatcher()) {
        // The analysis state store is held here so the test can watch it for a Ready state.
        val collection = WorkspacePhotoCollectionState()
        val states = WorkspaceCalorieAnalysisStateStore()
        val drafts = graph.workspaceDraftPhotoRepository
        val assets = RecognitionAssetRepository(context)
        // The positional arguments are, in order, language code "en", a feedback sink that does
        // nothing, a warmup request that does nothing, immediate recognition on, undo scheduling
        // that does nothing, and this scope. With noRecognition the job stops once the photo is
        // Ready.
        val calorie = WorkspaceCaloriePageAdapter(
            collection, states,
            DefaultWorkspaceCalorieOrchestrator(
                WorkspaceCalorieCoordinator(noRecognition, RepositoryWorkspaceCalorieDraftStore(drafts)),
                RepositoryWorkspaceCalorieIntakeStore(assets, drafts),
            ),
            { "en" }, {}, { _, _ -> }, true, {}, this,
        )
        // The intake coordinator sends a picked photo to the calorie or recipe side; both sides
        // share the one collection.
        val intake = WorkspacePhotoIntakeCoordinator(
            collection, calorie,
            RecipeWorkspaceCaptureCoordinator(RepositoryRecipeWorkspaceCaptureStore(assets, drafts)),
            RecipeWorkspacePageAdapter(collection) {},
        )
        val notices = FeedbackHolders()
        // Imports one file Uri in Calorie mode through the real picker import coordinator, with
        // all feedback going into fresh holders.
        importPickedPhotos(
            WorkspacePhotoPickerImportCoordinator.create(context), listOf(Uri.fromFile(photoFile("meal"))), WorkspaceMode.Calorie,
            this, mutableStateOf(null), intake, notices.diagnostics, notices.developerFeedback, notices.snackbar,
            EnergyDisplayUnit.Kcal, notices.alert, notices.action,
        )
        withContext(Dispatchers.Default) {
            // Polls until any photo's analysis state is Ready, with the same 20 ms step and 10
            // second limit as the recipe test.
            withTimeout(10_000) { while (states.statesByPhotoId.values.none { it is WorkspaceCalorieAnalysisState.Ready }) delay(20) }
        }
        // single() checks that exactly one calorie photo arrived. Its capture source
        // "photo_picker" and its draft record, keyed by the photo id, show the import went through
        // the draft repository.
        val photo = collection.caloriePhotos.single()
        assertEquals("photo_picker", photo.captureSource)
        assertEquals(listOf(photo.id), drafts.currentRecords().map { it.sourceIdentity.value })
    }

    /**
     * The import comes back while the analyse button's action on its placeholder is still on its way: the placeholder
     * the failed analysis puts back must not stand beside the photo that has taken its grid slot.
     */
    @Test
    fun aPlaceholderAnalysedAsItsImportEndsLeavesOneCardInItsSlot() = runTest {
        val collection = WorkspacePhotoCollectionState()
        val drafts = graph.workspaceDraftPhotoRepository
        val store = RepositoryWorkspaceCalorieIntakeStore(RecognitionAssetRepository(context), drafts)
        // stored is completed once the real persist has written the photo. shown keeps persist
        // from returning until the test releases it.
        val stored = CompletableDeferred<Unit>()
        val shown = CompletableDeferred<Unit>()
        // Wraps the real intake store so the import can be paused between writing the photo and
        // reporting back.
        val heldImport = object : WorkspaceCalorieIntakeStore {
            override suspend fun persist(request: WorkspaceCalorieIntakeRequest) =
                store.persist(request).also { stored.complete(Unit); shown.await() }
        }
        val calorie = WorkspaceCaloriePageAdapter(
            collection, WorkspaceCalorieAnalysisStateStore(),
            DefaultWorkspaceCalorieOrchestrator(WorkspaceCalorieCoordinator(noRecognition, RepositoryWorkspaceCalorieDraftStore(drafts)), heldImport),
            { "en" }, {}, { _, _ -> }, true, {}, this,
        )
        val request = WorkspaceCalorieIntakeRequest(photoFile("meal"), "photo_picker", Instant.now(), null, null, null)
        // Begins the intake into the grid slot "capture-1" and completes it after persist returns.
        // Both calls run in this one launched coroutine.
        launch { calorie.beginIntake(request, "capture-1"); calorie.completeIntake(request, "capture-1", null) }
        // Suspends the test until the photo is stored, while the import still waits on shown.
        stored.await()
        // The import's last step is queued before the analyse action's.
        shown.complete(Unit)
        // The drop names the slot id "capture-1", so the barcode analysis goes to whatever card
        // holds that slot. noRecognition makes that analysis fail.
        calorie.handleDrop("capture-1", WORKSPACE_BARCODE_DROP_TARGET_ID)
        // runCurrent runs both queued continuations, the import's completion and then the analyse
        // action.
        runCurrent()
        // Exactly one card may hold the slot after both have run.
        assertEquals(listOf("capture-1"), collection.photos.map { it.workspaceSlotId })
        // The card left has a src-v1- id, the form the stored photos' ids take, rather than the
        // capture-1 slot id.
        assertTrue(collection.photos.single().id.startsWith("src-v1-"))
    }

    /**
     * Both lookups return null, which the calorie jobs treat as a failed recognition.
     */
    private val noRecognition = object : WorkspaceCalorieRecognitionGateway {
        override suspend fun resolvePair(before: WorkspaceFoodPhoto, after: WorkspaceFoodPhoto, mealId: UUID, languageCode: String) = null
        override suspend fun resolveSingle(photo: WorkspaceFoodPhoto, mealId: UUID, languageCode: String) = null
    }

    /**
     * Steps time in whole 100 ms slices, dropping any remainder, so pass(150) runs one slice. Each
     * slice advances virtual time, runs due coroutines, then idles the main looper by 100 ms so
     * callbacks posted there also run.
     */
    private fun TestScope.pass(millis: Long) = repeat((millis / 100).toInt()) {
        advanceTimeBy(100)
        runCurrent()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    /**
     * Fresh holders for the feedback channels that submitRecipe and importPickedPhotos write to;
     * action starts as an empty reference.
     */
    private class FeedbackHolders {
        val diagnostics = mutableStateOf(emptyList<WorkspaceDiagnosticEntry>())
        val developerFeedback = mutableStateOf(false)
        val snackbar = SnackbarHostState()
        val alert = mutableStateOf<WorkspaceUserNotice.Alert?>(null)
        val action = Ref.ObjectRef<((WorkspaceUserAction) -> Unit)?>()
    }

    /**
     * Builds a weighed recipe photo whose id is "src-v1-" followed by the index left-padded with
     * zeros to 64 characters, so index 1 gives 63 zeros then 1. occurredAt is the index in
     * seconds, so photos sort by index.
     */
    private fun ingredient(index: Int, grams: Double): WorkspacePhoto {
        val id = "src-v1-" + index.toString().padStart(64, '0')
        return WorkspacePhoto(
            id = id,
            displayPath = "/tmp/$index.jpg",
            weightSnapshot = WorkspaceWeightSnapshot(NormalizedSourceMediaIdentity(id), grams, WorkspaceWeightSource.Scale, Instant.EPOCH, true),
            mode = WorkspaceMode.Recipe,
            occurredAt = Instant.ofEpochSecond(index.toLong()),
        )
    }
}
