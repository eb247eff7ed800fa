/*
 * Turns feedback from the calorie, scale, camera and recipe-submit flows into presentation events
 * and routes each one through presentFeedbackEvent, which owns the snackbar, alert and diagnostic
 * state. It also hands captured photos to photo intake, runs scale actions behind a permission
 * request, prepares the weight editor and submits recipes. No state is kept here: every function
 * reads and writes the MutableState holders and the ObjectRef callback it is given, so all callers
 * share one copy of the page state.
 */
package com.cysarel.app.features.workspace

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import com.cysarel.app.domain.workspace.RecipeWorkspaceFixture
import com.cysarel.app.domain.workspace.WorkspaceMode
import com.cysarel.app.features.workspace.calorie.WorkspaceCalorieFeedback
import com.cysarel.app.features.workspace.camera.WorkspaceCameraFeedback
import com.cysarel.app.features.workspace.feedback.WorkspaceDiagnosticEntry
import com.cysarel.app.features.workspace.feedback.WorkspacePresentationEvent
import com.cysarel.app.features.workspace.feedback.WorkspaceUserAction
import com.cysarel.app.features.workspace.feedback.WorkspaceUserNotice
import com.cysarel.app.features.workspace.feedback.appendWorkspaceDiagnostic
import com.cysarel.app.features.workspace.feedback.showWorkspaceSnackbar
import com.cysarel.app.features.workspace.feedback.toPresentationEvents
import com.cysarel.app.features.workspace.feedback.userCopy
import com.cysarel.app.features.workspace.recipe.RecipeWorkspaceCoordinator
import com.cysarel.app.features.workspace.recipe.RecipeWorkspacePageEvent
import com.cysarel.app.features.workspace.recipe.RecipeWorkspaceState
import com.cysarel.app.features.workspace.recipe.RecipeWorkspaceSubmitAdapter
import com.cysarel.app.features.workspace.recipe.RecipeWorkspaceSubmitResult
import com.cysarel.app.features.workspace.recipe.recipeWorkspaceSaveRequest
import com.cysarel.app.features.workspace.recipe.reduceRecipeWorkspaceState
import com.cysarel.app.features.workspace.scale.WorkspaceScaleCoordinator
import com.cysarel.app.features.workspace.scale.WorkspaceScaleFeedback
import com.cysarel.app.shared.measurement.EnergyDisplayUnit
import java.io.File
import java.time.Instant
import java.util.Locale
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// The screen-level actions of WorkspaceScreen that its callback classes call with the page's
// state holders.

/**
 * Shows one presentation event: a user notice as a snackbar or alert, a developer diagnostic in the
 * debug list, and a developer notice in both when developer feedback is on.
 */
internal fun presentFeedbackEvent(
    scope: CoroutineScope,
    diagnosticEntries: MutableState<List<WorkspaceDiagnosticEntry>>,
    showCalorieDeveloperFeedback: MutableState<Boolean>,
    snackbarHostState: SnackbarHostState,
    energyUnit: EnergyDisplayUnit,
    activeFeedbackAlert: MutableState<WorkspaceUserNotice.Alert?>,
    onFeedbackAction: Ref.ObjectRef<((WorkspaceUserAction) -> Unit)?>,
    event: WorkspacePresentationEvent,
) {
    when (event) {
        is WorkspacePresentationEvent.UserNotice -> when (val notice = event.notice) {
            is WorkspaceUserNotice.Snackbar -> scope.launch {
                // Showing a snackbar suspends until it is dismissed or acted on, so this runs in
                // its own coroutine. The callback is read from the ObjectRef only after the
                // snackbar returns an action, so the handler set at that moment is the one used,
                // and a null handler drops the action.
                showWorkspaceSnackbar(snackbarHostState, notice, energyUnit)?.let { action ->
                    onFeedbackAction.element?.invoke(action)
                }
            }
            is WorkspaceUserNotice.Alert -> activeFeedbackAlert.value = notice
        }
        is WorkspacePresentationEvent.DeveloperDiagnostic ->
            diagnosticEntries.value = appendWorkspaceDiagnostic(diagnosticEntries.value, event.diagnostic)
        is WorkspacePresentationEvent.DeveloperNotice -> {
            // The diagnostic is appended whether or not developer feedback is on; only the
            // snackbar depends on the flag.
            diagnosticEntries.value = appendWorkspaceDiagnostic(diagnosticEntries.value, event.diagnostic)
            if (showCalorieDeveloperFeedback.value) {
                // This snackbar uses userCopy without the energy unit, and its result is ignored,
                // so a developer notice never triggers onFeedbackAction.
                scope.launch { snackbarHostState.showSnackbar(event.message.userCopy()) }
            }
        }
    }
}

/**
 * Expands one calorie feedback into its presentation events and presents them in list order, so
 * several diagnostics are appended in that order.
 */
internal fun handleCalorieFeedback(
    scope: CoroutineScope,
    diagnosticEntries: MutableState<List<WorkspaceDiagnosticEntry>>,
    showCalorieDeveloperFeedback: MutableState<Boolean>,
    snackbarHostState: SnackbarHostState,
    energyUnit: EnergyDisplayUnit,
    activeFeedbackAlert: MutableState<WorkspaceUserNotice.Alert?>,
    onFeedbackAction: Ref.ObjectRef<((WorkspaceUserAction) -> Unit)?>,
    feedback: WorkspaceCalorieFeedback,
) {
    feedback.toPresentationEvents().forEach { event ->
        presentFeedbackEvent(
            scope, diagnosticEntries, showCalorieDeveloperFeedback, snackbarHostState, energyUnit,
            activeFeedbackAlert, onFeedbackAction, event,
        )
    }
}

/**
 * Same path as handleCalorieFeedback, for scale feedback.
 */
internal fun presentScaleFeedback(
    scope: CoroutineScope,
    diagnosticEntries: MutableState<List<WorkspaceDiagnosticEntry>>,
    showCalorieDeveloperFeedback: MutableState<Boolean>,
    snackbarHostState: SnackbarHostState,
    energyUnit: EnergyDisplayUnit,
    activeFeedbackAlert: MutableState<WorkspaceUserNotice.Alert?>,
    onFeedbackAction: Ref.ObjectRef<((WorkspaceUserAction) -> Unit)?>,
    feedback: WorkspaceScaleFeedback,
) {
    feedback.toPresentationEvents().forEach { event ->
        presentFeedbackEvent(
            scope, diagnosticEntries, showCalorieDeveloperFeedback, snackbarHostState, energyUnit,
            activeFeedbackAlert, onFeedbackAction, event,
        )
    }
}

/**
 * Same path as handleCalorieFeedback, for camera feedback.
 */
internal fun showCameraFeedback(
    scope: CoroutineScope,
    diagnosticEntries: MutableState<List<WorkspaceDiagnosticEntry>>,
    showCalorieDeveloperFeedback: MutableState<Boolean>,
    snackbarHostState: SnackbarHostState,
    energyUnit: EnergyDisplayUnit,
    activeFeedbackAlert: MutableState<WorkspaceUserNotice.Alert?>,
    onFeedbackAction: Ref.ObjectRef<((WorkspaceUserAction) -> Unit)?>,
    feedback: WorkspaceCameraFeedback,
) {
    feedback.toPresentationEvents().forEach { event ->
        presentFeedbackEvent(
            scope, diagnosticEntries, showCalorieDeveloperFeedback, snackbarHostState, energyUnit,
            activeFeedbackAlert, onFeedbackAction, event,
        )
    }
}

/**
 * Hands a captured or picked photo to the page of [mode]. A pending replacement target is used once
 * and cleared.
 */
internal fun processCapture(
    mode: WorkspaceMode,
    scope: CoroutineScope,
    replacementTargetId: MutableState<String?>,
    coordinator: WorkspacePhotoIntakeCoordinator,
    file: File,
    source: String,
    capturedAt: Instant,
    capturedScaleWeightGrams: Double? = null,
) {
    // The target is read and cleared before the coroutine starts, so a second capture that arrives
    // while this intake is still suspended finds no replacement target and cannot reuse it.
    val replacement = replacementTargetId.value
    replacementTargetId.value = null
    scope.launch {
        coordinator.intake(
            WorkspacePhotoIntakeRequest(
                source = file,
                mode = mode,
                captureSource = source,
                capturedAt = capturedAt,
                replacementTargetId = replacement,
                capturedScaleWeightGrams = capturedScaleWeightGrams,
            ),
        )
    }
}

/** Runs a scale action; one that needs Bluetooth permission asks for it first. */
internal fun performScaleAction(
    coordinator: WorkspaceScaleCoordinator,
    permissionLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, @JvmSuppressWildcards Boolean>>,
    action: WorkspaceScalePrimaryAction,
) {
    // A non-null result means the action could not run yet and carries the permissions to ask for;
    // they go to the launcher as an array, and its result comes back as a permission-to-granted
    // map.
    coordinator.perform(action)?.let { request -> permissionLauncher.launch(request.permissions.toTypedArray()) }
}

/** Opens the weight editor for [photo], starting from its current weight. */
internal fun editWeight(
    weightEditorPhotoId: MutableState<String?>,
    weightInput: MutableState<String>,
    weightError: MutableState<String?>,
    photo: WorkspacePhoto,
) {
    weightEditorPhotoId.value = photo.id
    // Locale.US keeps a dot as the decimal separator whatever the device locale, with one decimal
    // place, e.g. 152.34 g becomes "152.3". With no snapshot or no weight the field starts empty.
    weightInput.value = photo.weightSnapshot?.weightGrams?.let { String.format(Locale.US, "%.1f", it) }.orEmpty()
    // Clears an error left over from an earlier edit so the new editor does not open showing it.
    weightError.value = null
}

/**
 * Saves the recipe when it can be submitted. On success the recipe photos leave the workspace and
 * the recipe state starts over; on failure the draft stays for another try.
 */
internal fun submitRecipe(
    fixture: RecipeWorkspaceFixture,
    scope: CoroutineScope,
    recipeState: MutableState<RecipeWorkspaceState>,
    coordinator: RecipeWorkspaceCoordinator,
    submitAdapter: RecipeWorkspaceSubmitAdapter,
    photos: List<WorkspacePhoto>,
    diagnosticEntries: MutableState<List<WorkspaceDiagnosticEntry>>,
    showCalorieDeveloperFeedback: MutableState<Boolean>,
    snackbarHostState: SnackbarHostState,
    energyUnit: EnergyDisplayUnit,
    activeFeedbackAlert: MutableState<WorkspaceUserNotice.Alert?>,
    onFeedbackAction: Ref.ObjectRef<((WorkspaceUserAction) -> Unit)?>,
) {
    // When no save request can be built, the function returns without changing state or showing
    // feedback.
    val request = recipeWorkspaceSaveRequest(fixture) ?: return
    // The started state is set synchronously, before the coroutine runs, so the page shows the
    // submit as pending immediately.
    recipeState.value = reduceRecipeWorkspaceState(recipeState.value, RecipeWorkspacePageEvent.SubmitStarted)
    scope.launch {
        // Each reducer call below reads recipeState.value at the moment the result arrives, not a
        // value captured at the start, so changes made while the submit was running pass through
        // the reducer.
        val feedback = when (val result = coordinator.submit(request, fixture.coverImagePath)) {
            is RecipeWorkspaceSubmitResult.Succeeded -> {
                // Only the ids of Recipe-mode photos in the list passed at call time are cleared.
                // For example, photos A (Recipe), B (Recipe) and C (another mode) give the set {A,
                // B}. A photo added after the submit started is not in that list and stays.
                submitAdapter.clearSavedRecipeDraft(photos.filter { it.mode == WorkspaceMode.Recipe }.map { it.id }.toSet())
                recipeState.value = reduceRecipeWorkspaceState(recipeState.value, RecipeWorkspacePageEvent.ResetAfterSubmit)
                result.feedback
            }
            is RecipeWorkspaceSubmitResult.Failed -> {
                // Marking the submit idle without resetting keeps the draft, so the user can
                // submit again.
                recipeState.value = reduceRecipeWorkspaceState(recipeState.value, RecipeWorkspacePageEvent.MarkSubmitIdle)
                result.feedback
            }
        }
        // Feedback is shown only after the recipe state has been updated, for success and failure
        // alike, and goes through the same presenter as the other flows.
        feedback.toPresentationEvents().forEach { event ->
            presentFeedbackEvent(
                scope, diagnosticEntries, showCalorieDeveloperFeedback, snackbarHostState, energyUnit,
                activeFeedbackAlert, onFeedbackAction, event,
            )
        }
    }
}
