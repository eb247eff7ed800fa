/*
 * Assembles the workspace tab. It remembers the calorie, recipe and scale coordinators and
 * adapters around one shared photo collection, collects runtime, scale and warm-up state, and
 * feeds a body state and action set to WorkspacePageBody inside a Scaffold. Photos from the inline
 * camera, the picker and the recipe cover launchers pass through the camera permission coordinator
 * and then to photo intake or the recipe coordinator. Every feedback path ends in the same
 * presentation functions, which share the snackbar host, the alert holder, the diagnostics list
 * and the action callback reference. The weight, cover source and debug dialogs render after the
 * main box.
 */
package com.cysarel.app.features.workspace

import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.compose.BackHandler
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.cysarel.app.app.lifecycle.AuthenticatedSyncState
import com.cysarel.app.app.lifecycle.WorkspaceScaleStableEventCoordinator
import com.cysarel.app.app.lifecycle.toAuthenticatedSyncState
import com.cysarel.app.app.navigation.RootModalRoute
import com.cysarel.app.app.runtime.LocalCalbankRuntime
import com.cysarel.app.data.files.RecognitionAssetRepository
import com.cysarel.app.data.files.ScaleCaptureImageProcessor
import com.cysarel.app.data.remote.FoodAnalysisImagePayload
import com.cysarel.app.data.local.RecipeWorkspaceCoverRepository
import com.cysarel.app.domain.analysis.FoodRecognitionTrigger
import com.cysarel.app.domain.scale.NoopWorkspaceScaleAdapter
import com.cysarel.app.domain.workspace.RecipeWorkspaceFixture
import com.cysarel.app.domain.workspace.WorkspaceMode
import com.cysarel.app.features.shell.MainTabShellStatus
import com.cysarel.app.features.workspace.calorie.DefaultWorkspaceCalorieOrchestrator
import com.cysarel.app.features.workspace.calorie.RepositoryWorkspaceCalorieDraftStore
import com.cysarel.app.features.workspace.calorie.RepositoryWorkspaceCalorieIntakeStore
import com.cysarel.app.features.workspace.calorie.RuntimeWorkspaceCalorieRecognitionGateway
import com.cysarel.app.features.workspace.calorie.WorkspaceCalorieAnalysisStateStore
import com.cysarel.app.features.workspace.calorie.WorkspaceCalorieContentActions
import com.cysarel.app.features.workspace.calorie.WorkspaceCalorieCoordinator
import com.cysarel.app.features.workspace.calorie.WorkspaceCalorieFeedback
import com.cysarel.app.features.workspace.calorie.WorkspaceCaloriePageAdapter
import com.cysarel.app.features.workspace.calorie.WorkspaceCalorieWeightEditorDialog
import com.cysarel.app.features.workspace.calorie.WorkspaceCalorieWeightResult
import com.cysarel.app.features.workspace.calorie.WorkspaceFoodAnalysisRestorationCoordinator
import com.cysarel.app.features.workspace.camera.InlineCameraController
import com.cysarel.app.features.workspace.camera.WorkspaceCameraCaptureDispatchOutcome
import com.cysarel.app.features.workspace.camera.WorkspaceCameraCaptureSessionAdapter
import com.cysarel.app.features.workspace.camera.WorkspaceCameraFailureReason
import com.cysarel.app.features.workspace.camera.WorkspaceCameraFeedback
import com.cysarel.app.features.workspace.camera.WorkspaceCameraPermissionAction
import com.cysarel.app.features.workspace.camera.WorkspaceCameraPermissionCoordinator
import com.cysarel.app.features.workspace.camera.WorkspacePhotoPicker
import com.cysarel.app.features.workspace.camera.WorkspacePhotoPickerImportCoordinator
import com.cysarel.app.features.workspace.camera.cameraCaptureDestination
import com.cysarel.app.features.workspace.feedback.WorkspaceDiagnosticEntry
import com.cysarel.app.features.workspace.feedback.WorkspaceFeedbackAlertHost
import com.cysarel.app.features.workspace.feedback.WorkspaceFeedbackHost
import com.cysarel.app.features.workspace.feedback.WorkspacePresentationEvent
import com.cysarel.app.features.workspace.feedback.WorkspaceUserAction
import com.cysarel.app.features.workspace.feedback.WorkspaceUserNotice
import com.cysarel.app.features.workspace.feedback.appendWorkspaceDiagnostic
import com.cysarel.app.features.workspace.feedback.showWorkspaceSnackbar
import com.cysarel.app.features.workspace.feedback.toPresentationEvents
import com.cysarel.app.features.workspace.feedback.userCopy
import com.cysarel.app.features.workspace.overlays.WorkspaceDebugSheet
import com.cysarel.app.features.workspace.persistence.WorkspaceDraftRestorationCoordinator
import com.cysarel.app.features.workspace.persistence.WorkspaceRestorationCoordinator
import com.cysarel.app.features.workspace.recipe.RecipeCoverSourceAction
import com.cysarel.app.features.workspace.recipe.RecipeCoverSourceSheet
import com.cysarel.app.features.workspace.recipe.RecipeWorkspaceCaptureCoordinator
import com.cysarel.app.features.workspace.recipe.RecipeWorkspaceCoordinator
import com.cysarel.app.features.workspace.recipe.RecipeWorkspaceCoverInputCoordinator
import com.cysarel.app.features.workspace.recipe.RecipeWorkspaceCoverInputResult
import com.cysarel.app.features.workspace.recipe.RecipeWorkspaceCoverResult
import com.cysarel.app.features.workspace.recipe.RecipeWorkspaceEditorAdapter
import com.cysarel.app.features.workspace.recipe.RecipeWorkspaceFeedback
import com.cysarel.app.features.workspace.recipe.RecipeWorkspaceIngredientRecognition
import com.cysarel.app.features.workspace.recipe.RecipeWorkspaceIngredientRemovalAdapter
import com.cysarel.app.features.workspace.recipe.RecipeWorkspaceIngredientVisionCoordinator
import com.cysarel.app.features.workspace.recipe.RecipeWorkspacePageAdapter
import com.cysarel.app.features.workspace.recipe.RecipeWorkspacePageEvent
import com.cysarel.app.features.workspace.recipe.RecipeWorkspaceState
import com.cysarel.app.features.workspace.recipe.RecipeWorkspaceSubmitAdapter
import com.cysarel.app.features.workspace.recipe.RecipeWorkspaceSubmitResult
import com.cysarel.app.features.workspace.recipe.RepositoryRecipeWorkspaceCaptureStore
import com.cysarel.app.features.workspace.recipe.RepositoryRecipeWorkspaceCoverStore
import com.cysarel.app.features.workspace.recipe.RepositoryRecipeWorkspaceEditorStore
import com.cysarel.app.features.workspace.recipe.RepositoryRecipeWorkspaceIngredientRemovalStore
import com.cysarel.app.features.workspace.recipe.RuntimeRecipeWorkspaceIngredientVisionGateway
import com.cysarel.app.features.workspace.recipe.WorkspaceRecipeContentActions
import com.cysarel.app.features.workspace.recipe.recipeWorkspaceDraftFixture
import com.cysarel.app.features.workspace.recipe.recipeWorkspacePresentation
import com.cysarel.app.features.workspace.recipe.recipeWorkspaceSaveRequest
import com.cysarel.app.features.workspace.recipe.reduceRecipeWorkspaceState
import com.cysarel.app.features.workspace.scale.RepositoryWorkspaceScaleCaptureStore
import com.cysarel.app.features.workspace.scale.WorkspaceScaleContentActions
import com.cysarel.app.features.workspace.scale.WorkspaceScaleCoordinator
import com.cysarel.app.features.workspace.scale.WorkspaceScaleFeedback
import com.cysarel.hcscaleble.transport.BlePermissionPolicy
import com.cysarel.app.shared.measurement.EnergyDisplayUnit
import com.cysarel.app.shared.measurement.LocalEnergyDisplayUnit
import java.io.File
import java.time.Instant
import java.time.LocalDate
import java.util.Locale
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch

/**
 * The workspace tab: the inline camera with the calorie, recipe and scale pages above it. It owns
 * the page's coordinators and routes their feedback to the snackbar, the alert and the developer
 * diagnostics.
 */
@Composable
internal fun WorkspaceScreen(
    shellStatus: MainTabShellStatus,
    showDeveloperEmptyState: Boolean,
    onCollapseCamera: () -> Unit,
    onPresentRootModal: (RootModalRoute) -> Unit,
    onOpenMyDay: () -> Unit,
    onInsertWorkspaceBarcodeAnalysisFixtureMeal: (LocalDate, (String) -> Unit) -> Unit,
    modifier: Modifier = Modifier,
    contentBottomReserve: Dp,
    workspaceCameraBottomReserve: Dp,
) {
    val runtime = LocalCalbankRuntime.current
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    val scope = rememberCoroutineScope()
    val runtimeState by runtime.state.collectAsStateWithLifecycle()
    val energyUnit = LocalEnergyDisplayUnit.current
    // Read on each recomposition and used directly as a key of the recipe recognition effect.
    val languageCode = runtimeState.userSettings.foodAnalysisResponseLanguage
    // The calorie adapter is built once per runtime, so its language lambda reads this updated
    // state to get the current code rather than the one from its first composition.
    val currentLanguageCode by rememberUpdatedState(languageCode)
    // Non-null only when the auth session converts to the Authenticated sync state. Otherwise it
    // is null, and the restoration and recipe recognition effects receive that null as the owner.
    val ownerUserId = (runtime.authSessionRuntime?.toAuthenticatedSyncState() as? AuthenticatedSyncState.Authenticated)
        ?.ownerUserId

    // Holds the selected mode and the active overlay. The code below changes it only by assigning
    // the result of reduce with a WorkspacePageEvent.
    var pageState by remember { mutableStateOf(WorkspacePageState()) }
    // The fraction the page body reports through onCameraCollapseProgressChanged; it is passed
    // back to the body in bodyState.
    var cameraCollapseProgress by remember { mutableFloatStateOf(0f) }
    // Starts from a live permission check; the permission launcher and each lifecycle resume
    // refresh it.
    var cameraPermissionGranted by remember { mutableStateOf(hasPermission(context, Manifest.permission.CAMERA)) }

    // Feedback state, handed by holder to the presentation functions below.
    val snackbarHostState = remember { SnackbarHostState() }
    // Diagnostic entries appended by the presentation functions; the debug sheet shows them and
    // can clear them.
    val diagnosticEntries = remember { mutableStateOf(emptyList<WorkspaceDiagnosticEntry>()) }
    val showCalorieDeveloperFeedback = remember { mutableStateOf(false) }
    val showCalorieDeveloperControls = remember { mutableStateOf(false) }
    val activeFeedbackAlert = remember { mutableStateOf<WorkspaceUserNotice.Alert?>(null) }
    // A mutable reference rather than Compose state. The alert host and presentation functions
    // read element when an action fires, and the handler is reassigned on every recomposition
    // below, so they reach the closures of the latest composition.
    val onFeedbackAction = remember { Ref.ObjectRef<((WorkspaceUserAction) -> Unit)?>() }
    // Counts the debug queue reminders. Each tap in the debug sheet raises it, and then the
    // reminder is presented with the new count.
    val queueReminderCount = remember { mutableStateOf(0) }

    // Recreated only if the composition scope changes. Its schedule method goes to both the
    // calorie adapter and the ingredient removal adapter, so both work through this one
    // controller.
    val undoController = remember(scope) { WorkspaceUndoController(scope) }
    // UndoControllerCancel is the dispose result. It runs when the controller key changes or the
    // screen leaves composition.
    DisposableEffect(undoController) { UndoControllerCancel(undoController) }
    val imageLoader = remember { WorkspaceImageLoader() }
    // ImageLoaderClose is the dispose result for the loader, run when this screen leaves
    // composition.
    DisposableEffect(imageLoader) { ImageLoaderClose(imageLoader) }
    // Built on the application context and rebuilt only when the composition's context changes.
    val cameraController = remember(context) { InlineCameraController(context.applicationContext) }

    // Calorie mode.
    val collectionState = remember { WorkspacePhotoCollectionState() }
    // Per-photo analysis states, shared by the calorie adapter, the restoration coordinator and
    // the body state.
    val analysisStateStore = remember { WorkspaceCalorieAnalysisStateStore() }
    // May be null. Dependants take it as nullable, and draft restoration yields an empty list
    // without it.
    val drafts = runtime.workspaceDraftPhotoRepository
    // Recognition assets for the calorie and recipe intake stores and the restored analysis
    // previews.
    val assets = remember(context) { RecognitionAssetRepository(context.applicationContext) }
    // Bundles the shared feedback holders, so the calorie adapter presents its feedback through
    // the same snackbar, alert and diagnostics as the rest of the screen.
    val calorieFeedback = remember {
        WorkspaceCalorieFeedbackAction(
            scope,
            diagnosticEntries,
            showCalorieDeveloperFeedback,
            snackbarHostState,
            energyUnit,
            activeFeedbackAlert,
            onFeedbackAction,
        )
    }
    // Keyed on runtime. A new runtime rebuilds the recognition gateway, the stores and the
    // orchestrator, while the photo collection and analysis store stay the same. The language
    // comes through a lambda, so each analysis reads the current code. Immediate recognition is
    // switched on, and deletions schedule undo through the shared controller.
    val caloriePageAdapter = remember(runtime) {
        WorkspaceCaloriePageAdapter(
            collectionState = collectionState,
            analysisStateStore = analysisStateStore,
            orchestrator = DefaultWorkspaceCalorieOrchestrator(
                coordinator = WorkspaceCalorieCoordinator(
                    RuntimeWorkspaceCalorieRecognitionGateway(runtime),
                    RepositoryWorkspaceCalorieDraftStore(drafts),
                ),
                intakeStore = RepositoryWorkspaceCalorieIntakeStore(assets, drafts),
            ),
            languageCode = { currentLanguageCode },
            onFeedback = calorieFeedback,
            requestWarmup = { _, trigger -> runtime.requestWorkspaceFoodRecognitionWarmup(trigger) },
            immediateRecognitionEnabled = true,
            scheduleUndo = undoController::schedule,
            scope = scope,
        )
    }
    // Brings back the draft's photos and, for a signed-in owner, the analyses still pending.
    val restoration = remember(runtime) {
        // Restores the draft's photos from the repository, or nothing when there is none.
        val draftRestoration = WorkspaceDraftRestorationCoordinator { drafts?.restore().orEmpty() }
        // preparePreview rebuilds an image payload from a stored source. It reads the preview
        // file's bytes and returns them paired with the path, and throws through requireNotNull
        // when the preview has no local path. Legacy media always throw through error(), since
        // they have no stored source to rebuild from.
        val foodAnalysisRestoration = WorkspaceFoodAnalysisRestorationCoordinator(
            loadJobs = runtime::recentWorkspaceFoodAnalysisJobs,
            preparePreview = { identity ->
                val preview = assets.prepareFromStoredSource(identity).aiPreview
                val path = requireNotNull(preview.localPath) { "The stored preview has no file." }
                FoodAnalysisImagePayload(File(path).readBytes(), preview.mimeType, preview.fileName) to path
            },
            prepareLegacyPreview = { key -> error("Media $key has no stored source to preview.") },
        )
        // Combines draft and analysis restoration over the shared collection and analysis store.
        // Analyses are restored for an owner and a set of photo ids, and warm-up requests go to
        // the runtime.
        WorkspaceRestorationCoordinator(
            restoreDraft = { draftRestoration.restore() },
            restoreFoodAnalysis = { owner, photoIds -> foodAnalysisRestoration.restore(owner, photoIds) },
            collectionState = collectionState,
            analysisStateStore = analysisStateStore,
            requestWarmup = { _, trigger -> runtime.requestWorkspaceFoodRecognitionWarmup(trigger) },
        )
    }
    // Runs on first composition and again whenever the signed-in owner changes, for example after
    // sign-in. A change cancels a restore still running and starts one for the new owner.
    LaunchedEffect(restoration, ownerUserId) { restoration.restore(ownerUserId) }
    // Id of the calorie photo whose weight is being edited; null hides the weight dialog.
    val weightEditorPhotoId = remember { mutableStateOf<String?>(null) }
    // The text typed in the weight dialog, kept as a string until updateWeight parses it.
    val weightInput = remember { mutableStateOf("") }
    // Rejection message from the last save; each edit clears it.
    val weightError = remember { mutableStateOf<String?>(null) }
    // Set just before the picker opens for a replacement. processCapture and importPickedPhotos
    // receive it, and an empty pick clears it.
    val replacementTargetId = remember { mutableStateOf<String?>(null) }

    // Recipe mode.
    val recipeState = rememberSaveable(stateSaver = RecipeWorkspaceState.Saver) { mutableStateOf(RecipeWorkspaceState()) }
    // All recipe state changes go through the reducer here. recipeState uses its Saver, so it
    // survives recreation, unlike the plain remembered holders.
    fun onRecipeEvent(event: RecipeWorkspacePageEvent) {
        recipeState.value = reduceRecipeWorkspaceState(recipeState.value, event)
    }
    // Turns one recipe feedback into presentation events and presents each through the shared
    // feedback holders.
    val recipeFeedback: (RecipeWorkspaceFeedback) -> Unit = { feedback ->
        feedback.toPresentationEvents().forEach { event ->
            presentFeedbackEvent(
                scope, diagnosticEntries, showCalorieDeveloperFeedback, snackbarHostState, energyUnit,
                activeFeedbackAlert, onFeedbackAction, event,
            )
        }
    }
    // Remembered once over the shared collection and the recipe feedback.
    val recipePageAdapter = remember { RecipeWorkspacePageAdapter(collectionState, recipeFeedback) }
    // Routes captured or imported files to calorie or recipe handling over the shared collection.
    // It is rebuilt whenever the calorie adapter is rebuilt.
    val photoIntakeCoordinator = remember(caloriePageAdapter) {
        WorkspacePhotoIntakeCoordinator(
            collectionState = collectionState,
            caloriePageAdapter = caloriePageAdapter,
            recipeCaptureCoordinator = RecipeWorkspaceCaptureCoordinator(RepositoryRecipeWorkspaceCaptureStore(assets, drafts)),
            recipePageAdapter = recipePageAdapter,
        )
    }
    // Owns the recipe cover and saving; it is rebuilt per runtime, with saving delegated to the
    // runtime.
    val recipeCoordinator = remember(runtime) {
        RecipeWorkspaceCoordinator(
            coverStore = RepositoryRecipeWorkspaceCoverStore(RecipeWorkspaceCoverRepository(context)),
            saveRecipe = runtime::saveWorkspaceRecipe,
        )
    }
    val submitAdapter = remember { RecipeWorkspaceSubmitAdapter(collectionState) }
    // Without a draft repository the store is null. A changed ingredient posts
    // RecognitionRefreshRequested to the reducer, and the polling effect below is keyed on
    // recognitionRefreshVersion.
    val editorAdapter = remember(drafts) {
        RecipeWorkspaceEditorAdapter(
            collectionState = collectionState,
            store = drafts?.let(::RepositoryRecipeWorkspaceEditorStore),
            scope = scope,
            onStateInvalidated = { onRecipeEvent(RecipeWorkspacePageEvent.RecognitionRefreshRequested) },
            onFeedback = recipeFeedback,
        )
    }
    // Removals schedule undo through the same controller as calorie deletions.
    val removalAdapter = remember(drafts) {
        RecipeWorkspaceIngredientRemovalAdapter(
            collectionState = collectionState,
            store = drafts?.let(::RepositoryRecipeWorkspaceIngredientRemovalStore),
            scope = scope,
            scheduleUndo = undoController::schedule,
            onFeedback = recipeFeedback,
        )
    }
    // Recognises recipe ingredients through the runtime; the polling effect below calls it.
    val visionCoordinator = remember(runtime) {
        RecipeWorkspaceIngredientVisionCoordinator(RuntimeRecipeWorkspaceIngredientVisionGateway(runtime))
    }
    // The file provider authority is built from the package name; for the package a.b it is
    // a.b.diagnostics.fileprovider.
    val coverInput = remember(recipeCoordinator) {
        RecipeWorkspaceCoverInputCoordinator.create(
            context = context,
            fileProviderAuthority = "${context.packageName}.diagnostics.fileprovider",
            replaceCover = recipeCoordinator::replaceCover,
        )
    }
    // Rebuilt on every recomposition from the shared recipe photos and the saved recipe state. The
    // presentation, top bar, submit action and cover sheet all read this fixture.
    val recipeFixture = recipeWorkspaceDraftFixture(
        photos = collectionState.recipePhotos,
        manualVisibleTitle = recipeState.value.manualVisibleTitle,
        submitState = recipeState.value.submitState,
        coverImagePath = recipeState.value.coverPath,
        recognitionByPhotoId = recipeState.value.recognitionByPhotoId,
    )
    // Whether saving is offered comes from the runtime; the other inputs come from the saved
    // recipe state.
    val recipePresentation = recipeWorkspacePresentation(
        fixture = recipeFixture,
        isIngredientListPresented = recipeState.value.isIngredientListPresented,
        isEditing = recipeState.value.isIngredientEditing,
        saveIsAvailable = runtime.canSaveWorkspaceRecipes,
    )
    // Once per recipe coordinator, loads any stored cover path into the recipe state; with no
    // stored cover, the state is left alone.
    LaunchedEffect(recipeCoordinator) {
        recipeCoordinator.currentCoverPath()?.let { onRecipeEvent(RecipeWorkspacePageEvent.CoverChanged(it)) }
    }
    // Recognises recipe ingredients, polling while any of them is still being analysed.
    LaunchedEffect(collectionState.recipePhotos, recipeState.value.recognitionRefreshVersion, ownerUserId, languageCode) {
        // Keyed on the photos, the refresh version, the owner and the language, so a change to any
        // of them restarts polling with a fresh refresh. Polling ends when the photos are empty or
        // no result is Analyzing; otherwise it waits between rounds. For example, one photo
        // Analyzing and one recognised loops again, while two finished photos end it.
        while (collectionState.recipePhotos.isNotEmpty()) {
            // Runs in the screen's scope, so a new photo restarting this effect does not cancel a recognition under way.
            val recognition = scope.async { visionCoordinator.refresh(ownerUserId, collectionState.recipePhotos, languageCode) }.await()
            // Each round's result is reduced into state, the last one included, before the loop
            // decides whether to poll again.
            onRecipeEvent(RecipeWorkspacePageEvent.RecognitionUpdated(recognition))
            if (recognition.values.none { it == RecipeWorkspaceIngredientRecognition.Analyzing }) break
            delay(RECIPE_RECOGNITION_POLL_MILLIS)
        }
    }

    // Scale mode.
    val scaleAdapter = runtime.workspaceScaleAdapter ?: NoopWorkspaceScaleAdapter
    // Rebuilt when the adapter changes; the runtime's adapter is used, with the no-op adapter when
    // it has none. A stable-event coordinator from the runtime is preferred; otherwise one is
    // built over this adapter in the screen's scope. The required BLE permissions depend on the
    // device's SDK level, and they are checked live through hasPermission.
    val scaleCoordinator = remember(scaleAdapter) {
        WorkspaceScaleCoordinator(
            adapter = scaleAdapter,
            stableEventCoordinator = runtime.workspaceScaleStableEventCoordinator
                ?: WorkspaceScaleStableEventCoordinator(scaleAdapter, scope),
            captureStore = RepositoryWorkspaceScaleCaptureStore(ScaleCaptureImageProcessor(context), runtime.scaleCaptureRepository),
            requiredPermissions = BlePermissionPolicy.requiredPermissions(android.os.Build.VERSION.SDK_INT),
            hasPermission = { permission -> hasPermission(context, permission) },
            scope = scope,
        )
    }
    // Scale status drives the readout, the capture weight and the stable-event effect.
    val scaleStatus by scaleAdapter.status.collectAsStateWithLifecycle()
    // Without a capture repository the list stays empty. The flow is remembered per runtime, so
    // recomposition does not subscribe again.
    val scaleCaptureRecords by remember(runtime) { runtime.scaleCaptureRepository?.observeAll() ?: flowOf(emptyList()) }
        .collectAsStateWithLifecycle(emptyList())
    // Highlight state for the stable readout; only the effect below changes it.
    var stableReadout by remember { mutableStateOf(WorkspaceScaleStableReadoutHighlight()) }
    // dispatchCapturedPhoto receives this holder. When persistence fails, capturePhoto presents
    // whatever it holds once and then clears it.
    val scaleCaptureFeedback = remember { Ref.ObjectRef<WorkspaceScaleFeedback?>() }
    // Records that this screen has launched the automatic permission request;
    // requestAutomaticConnection receives it on each mode change.
    var hasRequestedScalePermission by remember { mutableStateOf(false) }
    // The grant map is ignored; the coordinator only learns that a result came back, and it can
    // check grants live through hasPermission.
    val scalePermissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
        scaleCoordinator.onPermissionResult()
    }
    // On each mode change the coordinator may return a permission request. A non-null request
    // marks the request as made and opens the system dialog with its permissions.
    LaunchedEffect(pageState.selectedMode) {
        scaleCoordinator.requestAutomaticConnection(pageState.selectedMode, hasRequestedScalePermission)?.let { request ->
            hasRequestedScalePermission = true
            scalePermissionLauncher.launch(request.permissions.toTypedArray())
        }
    }
    // Runs when the stable event or the displayed weight changes. A present event is forwarded to
    // the coordinator, and its id and weight go to highlightIfNew; the displayed weight is used,
    // or the firmware weight without one. Then any displayed weight goes to
    // clearIfDisplayWeightChanged.
    LaunchedEffect(scaleStatus.latestStableEvent, scaleStatus.displayWeightGrams) {
        val event = scaleStatus.latestStableEvent
        if (event != null) {
            scaleCoordinator.onStableEvent(event)
            stableReadout = stableReadout.highlightIfNew(event.eventId, scaleStatus.displayWeightGrams ?: event.firmwareWeightGrams)
        }
        scaleStatus.displayWeightGrams?.let { stableReadout = stableReadout.clearIfDisplayWeightChanged(it) }
    }
    // True only while Scale is the selected mode.
    val isScaleSurfaceActive = pageState.selectedMode == WorkspaceMode.Scale
    // Entering Scale marks the portrait surface active with the latest stable event id. The
    // returned result handles deactivation when the mode or coordinator changes or the screen
    // leaves.
    DisposableEffect(isScaleSurfaceActive, scaleCoordinator) {
        if (isScaleSurfaceActive) {
            scaleCoordinator.setPortraitSurfaceActive(true, scaleStatus.latestStableEvent?.eventId)
        }
        ScaleSurfaceDeactivation(isScaleSurfaceActive, scaleCoordinator)
    }

    // Camera, photo picker and permissions.
    val captureSession = remember(cameraController) { WorkspaceCameraCaptureSessionAdapter.create(context, cameraController) }
    // Tracks which capture, if any, waits for the camera permission; its decisions come back as
    // WorkspaceCameraPermissionAction values.
    val cameraPermissionCoordinator = remember { WorkspaceCameraPermissionCoordinator() }
    // Turns picked URIs into files for importPickedPhotos; it is rebuilt when the context changes.
    val pickerImportCoordinator = remember(context) { WorkspacePhotoPickerImportCoordinator.create(context) }
    // Reads the mode before launching, so switching modes during a capture does not change its
    // destination. In Scale mode the photo carries the displayed weight; elsewhere it carries the
    // live weight.
    fun capturePhoto() {
        val mode = pageState.selectedMode
        scope.launch {
            val outcome = captureSession.capture(
                destination = mode.cameraCaptureDestination(),
                capturedAt = Instant.now(),
                capturedWeightGrams = if (mode == WorkspaceMode.Scale) scaleStatus.displayWeightGrams else scaleStatus.liveWeightGrams,
                persistScaleCapture = { captured -> dispatchCapturedPhoto(captured, scaleCoordinator, scaleCaptureFeedback) },
            )
            // A draft capture goes to photo intake tagged as embedded_camera, with its time and
            // weight. A persisted scale capture needs nothing more. A failed persistence presents
            // the held scale feedback once and clears it. A failed capture shows the camera
            // capture failure.
            when (outcome) {
                is WorkspaceCameraCaptureDispatchOutcome.DraftCapture -> processCapture(
                    mode = outcome.mode,
                    scope = scope,
                    replacementTargetId = replacementTargetId,
                    coordinator = photoIntakeCoordinator,
                    file = outcome.capture.source,
                    source = "embedded_camera",
                    capturedAt = outcome.capture.capturedAt,
                    capturedScaleWeightGrams = outcome.capture.capturedWeightGrams,
                )
                WorkspaceCameraCaptureDispatchOutcome.ScaleCapturePersisted -> Unit
                WorkspaceCameraCaptureDispatchOutcome.ScaleCapturePersistenceFailed ->
                    scaleCaptureFeedback.element?.let { feedback ->
                        scaleCaptureFeedback.element = null
                        presentScaleFeedback(
                            scope, diagnosticEntries, showCalorieDeveloperFeedback, snackbarHostState, energyUnit,
                            activeFeedbackAlert, onFeedbackAction, feedback,
                        )
                    }
                WorkspaceCameraCaptureDispatchOutcome.CaptureFailed -> showCameraFeedback(
                    scope, diagnosticEntries, showCalorieDeveloperFeedback, snackbarHostState, energyUnit,
                    activeFeedbackAlert, onFeedbackAction, WorkspaceCameraFeedback.Failed(WorkspaceCameraFailureReason.Capture),
                )
            }
        }
    }
    // An empty result, as from a cancelled picker, clears a pending replacement target, so the
    // next pick adds photos instead of replacing one. Picks made in Scale mode are imported as
    // Calorie.
    val photoPickerLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.PickMultipleVisualMedia(WorkspacePhotoPicker.maxSelection),
    ) { uris ->
        if (uris.isEmpty()) {
            replacementTargetId.value = null
            return@rememberLauncherForActivityResult
        }
        val mode = pageState.selectedMode.takeUnless { it == WorkspaceMode.Scale } ?: WorkspaceMode.Calorie
        scope.launch {
            importPickedPhotos(
                pickerImportCoordinator, uris, mode, scope, replacementTargetId, photoIntakeCoordinator,
                diagnosticEntries, showCalorieDeveloperFeedback, snackbarHostState, energyUnit,
                activeFeedbackAlert, onFeedbackAction,
            )
        }
    }
    // Images only, up to the picker's maximum selection; replacement picks use the same launcher.
    fun pickPhotos() {
        photoPickerLauncher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
    }
    // Ignored does nothing. A failure, of the input step or of the cover step, becomes recipe
    // feedback, and a success stores the new cover path in the recipe state.
    fun applyCoverInput(result: RecipeWorkspaceCoverInputResult) {
        when (result) {
            RecipeWorkspaceCoverInputResult.Ignored -> Unit
            is RecipeWorkspaceCoverInputResult.Failed -> recipeFeedback(result.feedback)
            is RecipeWorkspaceCoverInputResult.Processed -> when (val cover = result.result) {
                is RecipeWorkspaceCoverResult.Succeeded -> onRecipeEvent(RecipeWorkspacePageEvent.CoverChanged(cover.path))
                is RecipeWorkspaceCoverResult.Failed -> recipeFeedback(cover.feedback)
            }
        }
    }
    // The camera reports only a success flag, which finishCameraCapture turns into a cover input
    // result.
    val coverCameraLauncher = rememberLauncherForActivityResult(ActivityResultContracts.TakePicture()) { captured ->
        scope.launch { applyCoverInput(coverInput.finishCameraCapture(captured)) }
    }
    // A cancelled pick returns null and is dropped.
    val coverPickerLauncher = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        if (uri != null) scope.launch { applyCoverInput(coverInput.importPicker(uri)) }
    }
    // prepareCameraCapture supplies the URI the camera writes into; afterwards only the success
    // flag comes back.
    fun captureRecipeCover() {
        coverCameraLauncher.launch(coverInput.prepareCameraCapture().uri)
    }
    // Maps the permission coordinator's decision to an effect; launch is the permission request
    // run for LaunchPermission.
    fun applyCameraPermissionAction(action: WorkspaceCameraPermissionAction, launch: () -> Unit) {
        when (action) {
            WorkspaceCameraPermissionAction.None -> Unit
            WorkspaceCameraPermissionAction.LaunchPermission -> launch()
            WorkspaceCameraPermissionAction.CapturePhoto -> capturePhoto()
            WorkspaceCameraPermissionAction.CaptureRecipeCover -> captureRecipeCover()
            WorkspaceCameraPermissionAction.PermissionDenied -> showCameraFeedback(
                scope, diagnosticEntries, showCalorieDeveloperFeedback, snackbarHostState, energyUnit,
                activeFeedbackAlert, onFeedbackAction, WorkspaceCameraFeedback.Failed(WorkspaceCameraFailureReason.PermissionDenied),
            )
        }
    }
    // Stores the grant and lets the coordinator pick the follow-up, such as CapturePhoto. An empty
    // launch lambda is passed, so a result never opens another permission request.
    val cameraPermissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        cameraPermissionGranted = granted
        applyCameraPermissionAction(cameraPermissionCoordinator.onPermissionResult(granted)) {}
    }
    // The request used whenever the coordinator answers LaunchPermission.
    val launchCameraPermission = { cameraPermissionLauncher.launch(Manifest.permission.CAMERA) }
    // On first composition only, the coordinator decides from the current grant whether to ask for
    // the camera permission.
    LaunchedEffect(Unit) {
        applyCameraPermissionAction(cameraPermissionCoordinator.requestPageEntry(cameraPermissionGranted), launchCameraPermission)
    }
    // A resume re-reads the camera permission, which the user may have changed in settings.
    DisposableEffect(lifecycleOwner, context) {
        // Only ON_RESUME triggers a check; other lifecycle events are ignored.
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) cameraPermissionGranted = hasPermission(context, Manifest.permission.CAMERA)
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        // The dispose result removes the observer when the owner or context changes or the screen
        // leaves.
        ObserverRemovalEffect(lifecycleOwner, observer)
    }
    // The tab bar's centre button counts its taps; each new count takes a photo.
    val captureTriggerCount = shellStatus.counters.workspaceCaptureTriggerCount
    val enteredCaptureTriggerCount = remember { captureTriggerCount } // counts from before this visit took their photo then
    // Only counts above the one seen on entry take a photo. Entering at 4 takes none, and a tap
    // that makes it 5 takes one. Each capture first goes through the permission coordinator.
    LaunchedEffect(captureTriggerCount) {
        if (captureTriggerCount > enteredCaptureTriggerCount) {
            applyCameraPermissionAction(cameraPermissionCoordinator.requestPhotoCapture(cameraPermissionGranted), launchCameraPermission)
        }
    }

    // Reassigned on every recomposition, so retry actions call this composition's capturePhoto and
    // pickPhotos. Dismiss does nothing, and Undo goes to the shared undo controller.
    onFeedbackAction.element = { action ->
        when (action) {
            WorkspaceUserAction.Dismiss -> Unit
            WorkspaceUserAction.RetryCapture -> capturePhoto()
            WorkspaceUserAction.RetryImport -> pickPhotos()
            WorkspaceUserAction.OpenUpgrade -> onPresentRootModal(RootModalRoute.BillingPaywallStandard)
            WorkspaceUserAction.Undo -> undoController.undo()
        }
    }
    // Active only while the ingredient list is shown; back then closes that surface instead of
    // leaving the tab.
    BackHandler(enabled = recipeState.value.isIngredientListPresented) {
        onRecipeEvent(RecipeWorkspacePageEvent.CloseIngredientSurface)
    }

    // Rebuilt on every recomposition with the current fixture and recipe photos, and given to the
    // top bar as its submit action.
    val submitRecipeAction = WorkspaceSubmitRecipeAction(
        recipeFixture, scope, recipeState, recipeCoordinator, submitAdapter, collectionState.recipePhotos,
        diagnosticEntries, showCalorieDeveloperFeedback, snackbarHostState, energyUnit, activeFeedbackAlert, onFeedbackAction,
    )
    // A plain snapshot per recomposition. Undo shows while the controller has a pending request,
    // and the warm-up states are collected here with lifecycle awareness.
    val bodyState = WorkspacePageBodyState(
        selectedMode = pageState.selectedMode,
        caloriePhotos = collectionState.caloriePhotos,
        calorieAnalysisStatesByPhotoId = analysisStateStore.statesByPhotoId,
        calorieWarmupStatesByPhotoId = runtime.workspaceFoodWarmupStates.collectAsStateWithLifecycle().value,
        photoPairs = collectionState.photoPairs,
        recipePhotos = collectionState.recipePhotos,
        recipeFixture = recipeFixture,
        recipePresentation = recipePresentation,
        scaleStatus = scaleStatus,
        scaleCaptureRecords = scaleCaptureRecords,
        cameraCollapseProgress = cameraCollapseProgress,
        stableReadoutHighlighted = stableReadout.isHighlighted,
        showCalorieDeveloperControls = showCalorieDeveloperControls.value,
        cameraPermissionGranted = cameraPermissionGranted,
        cameraCollapsed = shellStatus.isWorkspaceCameraCollapsed,
        undoVisible = undoController.pendingRequest != null,
        undoProgress = undoController.progress,
        photoColumns = runtimeState.userSettings.workspaceColumns,
    )
    // Recognize reuses the drop path with the barcode drop target's id. Replace stores the photo's
    // id and opens the picker, so the next pick replaces that photo. Deleting a capture photo
    // looks it up by slot id, and an unknown slot does nothing.
    val bodyActions = WorkspacePageBodyActions(
        calorie = WorkspaceCalorieContentActions(
            onDrop = WorkspaceCalorieDropAction(caloriePageAdapter),
            onRecognize = { photo -> caloriePageAdapter.handleDrop(photo.id, WORKSPACE_BARCODE_DROP_TARGET_ID) },
            onDelete = { photo -> caloriePageAdapter.delete(photo.id) },
            onSetWeight = WorkspaceWeightEditAction(weightEditorPhotoId, weightInput, weightError),
            onReplace = { photo ->
                replacementTargetId.value = photo.id
                pickPhotos()
            },
        ),
        recipe = WorkspaceRecipeContentActions(
            onShowIngredientList = { onRecipeEvent(RecipeWorkspacePageEvent.SetIngredientListPresented(true)) },
            onChooseCover = { pageState = pageState.reduce(WorkspacePageEvent.ShowRecipeCoverSource) },
            onTitleChanged = { onRecipeEvent(RecipeWorkspacePageEvent.TitleChanged(it)) },
            onIngredientNameChanged = editorAdapter::updateIngredientName,
            onIngredientGramsChanged = { photoId, input -> editorAdapter.updateIngredientGrams(photoId, input) },
            onDeleteIngredient = removalAdapter::remove,
            onDeleteCapturePhoto = { slotId ->
                collectionState.recipePhotos.firstOrNull { it.workspaceSlotId == slotId }?.let { removalAdapter.remove(it.id) }
            },
        ),
        scale = WorkspaceScaleContentActions(
            onPrimaryAction = WorkspaceScalePrimaryActionHandler(scaleCoordinator, scalePermissionLauncher),
            onDeleteRecord = { record ->
                scope.launch {
                    /**
                     * Deletes the scale record and presents the outcome through the shared
                     * feedback holders.
                     */
                    deleteCaptureAndPresentFeedback(
                        scaleCoordinator, record, scope, diagnosticEntries, showCalorieDeveloperFeedback,
                        snackbarHostState, energyUnit, activeFeedbackAlert, onFeedbackAction,
                    )
                }
            },
        ),
        onCollapseCamera = onCollapseCamera,
        onCameraCollapseProgressChanged = { cameraCollapseProgress = it },
        onModeSelected = { mode ->
            pageState = pageState.reduce(WorkspacePageEvent.SelectMode(mode))
            runtime.requestWorkspaceFoodRecognitionWarmup(FoodRecognitionTrigger.TabChange)
        },
        onUndo = WorkspaceUndoAction(undoController),
    )

    // The fixture button and the feedback host are stacked over the Scaffold in this Box.
    Box(modifier = modifier.fillMaxSize()) {
        // The transparent container means the Scaffold paints no background of its own.
        Scaffold(
            containerColor = Color.Transparent,
            topBar = {
                WorkspaceTopBar(
                    selectedMode = pageState.selectedMode,
                    scaleStatus = scaleStatus,
                    recipePresentation = recipePresentation,
                    showDebugButton = showDeveloperEmptyState,
                    actions = WorkspaceTopBarActions(
                        onPickMealPhotos = ::pickPhotos,
                        onToggleRecipeEditing = {
                            onRecipeEvent(RecipeWorkspacePageEvent.SetIngredientEditing(!recipeState.value.isIngredientEditing))
                        },
                        onSubmitRecipe = submitRecipeAction,
                        onRetryScaleConnection = {
                            performScaleAction(scaleCoordinator, scalePermissionLauncher, WorkspaceScalePrimaryAction.Retry)
                        },
                        onShowDebug = { pageState = pageState.reduce(WorkspacePageEvent.ShowDebug) },
                    ),
                )
            },
        ) { innerPadding ->
            WorkspacePageBody(
                state = bodyState,
                actions = bodyActions,
                inlineCameraController = cameraController,
                workspaceImageLoader = imageLoader,
                innerPadding = innerPadding,
                cameraBottomReserve = workspaceCameraBottomReserve,
            )
        }
        // Developer control: a barcode-analysed fixture meal in today's My Day, which then opens.
        if (showCalorieDeveloperControls.value && pageState.selectedMode == WorkspaceMode.Calorie) {
            // Shown only with developer controls on in Calorie mode. It inserts the fixture meal
            // for today, and its callback shows the returned message and opens My Day.
            TextButton(
                onClick = {
                    onInsertWorkspaceBarcodeAnalysisFixtureMeal(LocalDate.now()) { message ->
                        scope.launch { snackbarHostState.showSnackbar(message) }
                        // Called right after the snackbar is launched, not after it closes.
                        onOpenMyDay()
                    }
                },
                modifier = Modifier.align(Alignment.Center),
                content = com.cysarel.app.features.workspace.calorie.ComposableSingletonsWorkspaceCalorieContentKt.insertMyDayFixtureMealLabel,
            )
        }
        // Bottom-aligned and given the tab bar reserve, so snackbars sit above the tab bar.
        WorkspaceFeedbackHost(
            snackbarHostState = snackbarHostState,
            customTabBarBottomReserve = contentBottomReserve,
            modifier = Modifier.align(Alignment.BottomCenter),
        )
    }

    // Drawn outside the Box. Actions go through the reference's current handler, and a null
    // reference drops them.
    WorkspaceFeedbackAlertHost(
        alert = activeFeedbackAlert.value,
        onDismiss = { activeFeedbackAlert.value = null },
        onAction = { action -> onFeedbackAction.element?.invoke(action) },
    )
    // The dialog shows only while the id matches a current calorie photo.
    val editedPhoto = weightEditorPhotoId.value?.let { id -> collectionState.caloriePhotos.firstOrNull { it.id == id } }
    if (editedPhoto != null) {
        WorkspaceCalorieWeightEditorDialog(
            photo = editedPhoto,
            input = weightInput.value,
            error = weightError.value,
            onInputChanged = {
                weightInput.value = it
                weightError.value = null
            },
            onSave = {
                scope.launch {
                    // Saves with the current time. An accepted weight closes the dialog; a
                    // rejected one keeps it open with the message until the next edit clears it.
                    when (val result = caloriePageAdapter.updateWeight(editedPhoto.id, weightInput.value, Instant.now())) {
                        is WorkspaceCalorieWeightResult.Updated -> weightEditorPhotoId.value = null
                        is WorkspaceCalorieWeightResult.Rejected -> weightError.value = result.message
                    }
                }
            },
            onDismiss = { weightEditorPhotoId.value = null },
        )
    }
    // At most one overlay at a time, chosen by pageState. Each cover sheet action first dismisses
    // the sheet.
    when (pageState.activeOverlay) {
        WorkspacePageOverlay.RecipeCoverSource -> RecipeCoverSourceSheet(
            hasCover = recipeFixture.hasCover,
            onDismiss = { pageState = pageState.reduce(WorkspacePageEvent.DismissOverlay) },
            onAction = { action ->
                pageState = pageState.reduce(WorkspacePageEvent.DismissOverlay)
                when (action) {
                    // The cover camera goes through the permission coordinator, which may ask
                    // first and capture once the permission is granted.
                    RecipeCoverSourceAction.Camera -> applyCameraPermissionAction(
                        cameraPermissionCoordinator.requestRecipeCoverCapture(cameraPermissionGranted),
                        launchCameraPermission,
                    )
                    RecipeCoverSourceAction.Gallery ->
                        coverPickerLauncher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
                    // Clearing is wrapped as a processed result, so success and failure take the
                    // same path as other cover inputs.
                    RecipeCoverSourceAction.Delete -> scope.launch {
                        applyCoverInput(RecipeWorkspaceCoverInputResult.Processed(recipeCoordinator.clearCover()))
                    }
                }
            },
        )
        // The toggles write straight into the developer flags that the feedback presentation and
        // the fixture button read.
        WorkspacePageOverlay.Debug -> WorkspaceDebugSheet(
            selectedScenario = null,
            debugDetailsScenario = null,
            diagnosticEntries = diagnosticEntries.value,
            queueReminderCount = queueReminderCount.value,
            showCalorieDeveloperFeedback = showCalorieDeveloperFeedback.value,
            onCalorieDeveloperFeedbackChanged = { showCalorieDeveloperFeedback.value = it },
            showCalorieDeveloperControls = showCalorieDeveloperControls.value,
            onCalorieDeveloperControlsChanged = { showCalorieDeveloperControls.value = it },
            onDismiss = { pageState = pageState.reduce(WorkspacePageEvent.DismissOverlay) },
            onShowScenario = {},
            onDismissScenario = {},
            onShowDebugDetails = {},
            onDismissDebugDetails = {},
            onClearDiagnostics = { diagnosticEntries.value = emptyList() },
            onPresentRootModal = onPresentRootModal,
            onShowQueueReminder = {
                queueReminderCount.value += 1
                scope.launch {
                    // Presents the reminder with the count just raised, so the first tap shows
                    // count 1.
                    presentQueueFeedback(
                        queueReminderCount.value, scope, diagnosticEntries, showCalorieDeveloperFeedback,
                        snackbarHostState, energyUnit, activeFeedbackAlert, onFeedbackAction,
                    )
                }
            },
            onShowSnackbar = {
                scope.launch {
                    presentDebugProbeFeedback(
                        scope, diagnosticEntries, showCalorieDeveloperFeedback, snackbarHostState, energyUnit,
                        activeFeedbackAlert, onFeedbackAction,
                    )
                }
            },
        )
        null -> Unit
    }
}

/**
 * Wait between recipe recognition rounds while any ingredient is still Analyzing: 3,000 ms.
 */
private const val RECIPE_RECOGNITION_POLL_MILLIS = 3_000L

/**
 * True only if the permission is granted at the moment of the call; used for the camera and for
 * each scale permission.
 */
private fun hasPermission(context: android.content.Context, permission: String): Boolean =
    ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
