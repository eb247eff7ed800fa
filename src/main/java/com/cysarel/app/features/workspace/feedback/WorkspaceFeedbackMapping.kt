/*
 * Turns feedback values from the camera, calorie, recipe and scale workspaces into lists of
 * WorkspacePresentationEvent for the presentation layer. Each extension function switches on the
 * feedback subtype and then its reason or status, picks a WorkspaceMessage and, for some failures,
 * a WorkspaceUserAction, and wraps them in a user notice. When a failure or warning carries a
 * diagnostic, a DeveloperDiagnostic event follows the notice, and filterNotNull drops the null
 * left when there is none. Some outcomes, such as cancellations, deletions and their undos, map to
 * an empty list, so nothing is shown for them.
 */
package com.cysarel.app.features.workspace.feedback

import com.cysarel.app.features.workspace.calorie.WorkspaceCalorieDebugReason
import com.cysarel.app.features.workspace.calorie.WorkspaceCalorieFailureReason
import com.cysarel.app.features.workspace.calorie.WorkspaceCalorieFeedback
import com.cysarel.app.features.workspace.calorie.WorkspaceCalorieQueueKind
import com.cysarel.app.features.workspace.camera.WorkspaceCameraFailureReason
import com.cysarel.app.features.workspace.camera.WorkspaceCameraFeedback
import com.cysarel.app.features.workspace.recipe.RecipeWorkspaceFailureReason
import com.cysarel.app.features.workspace.recipe.RecipeWorkspaceFeedback
import com.cysarel.app.features.workspace.recipe.RecipeWorkspaceSaveStatus
import com.cysarel.app.features.workspace.scale.WorkspaceScaleFailureReason
import com.cysarel.app.features.workspace.scale.WorkspaceScaleFeedback

/**
 * A camera failure becomes an Alert whose first argument is CameraCaptureFailed for every reason,
 * followed by a reason-specific message and an action; for example, PermissionDenied yields
 * CameraPermissionRequired with Dismiss.
 */
fun WorkspaceCameraFeedback.toPresentationEvents(): List<WorkspacePresentationEvent> = when (this) {
    // Cancellation emits neither a notice nor a diagnostic.
    WorkspaceCameraFeedback.Cancelled -> emptyList()
    is WorkspaceCameraFeedback.Failed -> listOf(
        WorkspacePresentationEvent.UserNotice(
            WorkspaceUserNotice.Alert(
                WorkspaceMessage.CameraCaptureFailed,
                when (reason) {
                    WorkspaceCameraFailureReason.Capture -> WorkspaceMessage.CameraCaptureFailed
                    WorkspaceCameraFailureReason.PermissionDenied -> WorkspaceMessage.CameraPermissionRequired
                    WorkspaceCameraFailureReason.PhotoProcessing -> WorkspaceMessage.CameraPhotoProcessingFailed
                    WorkspaceCameraFailureReason.PhotoImport -> WorkspaceMessage.PhotoImportFailed
                },
                when (reason) {
                    // Capture and processing failures offer RetryCapture, while permission and
                    // import failures can only be dismissed.
                    WorkspaceCameraFailureReason.Capture,
                    WorkspaceCameraFailureReason.PhotoProcessing -> WorkspaceUserAction.RetryCapture

                    WorkspaceCameraFailureReason.PermissionDenied,
                    WorkspaceCameraFailureReason.PhotoImport -> WorkspaceUserAction.Dismiss
                }
            )
        ),
        diagnostic?.let(WorkspacePresentationEvent::DeveloperDiagnostic)
    ).filterNotNull()
}

/**
 * Calorie feedback maps to snackbars for users, except Debug, which becomes a single
 * DeveloperNotice; Recognized attaches a CalorieRecognition detail holding the calorie and gram
 * values.
 */
fun WorkspaceCalorieFeedback.toPresentationEvents(): List<WorkspacePresentationEvent> = when (this) {
    is WorkspaceCalorieFeedback.Debug -> listOf(
        WorkspacePresentationEvent.DeveloperNotice(
            message = when (reason) {
                // Each debug reason maps to the message of the same name. When no diagnostic is
                // supplied, one is built from WorkspaceDiagnosticSource.Calorie and reason.name
                // with a null third argument, so DropRejected yields a diagnostic carrying
                // "DropRejected". This makes Debug always produce exactly one event.
                WorkspaceCalorieDebugReason.DropCancelled -> WorkspaceMessage.DropCancelled
                WorkspaceCalorieDebugReason.DropRejected -> WorkspaceMessage.DropRejected
                WorkspaceCalorieDebugReason.PhotoUnavailable -> WorkspaceMessage.PhotoUnavailable
                WorkspaceCalorieDebugReason.SelfPairRejected -> WorkspaceMessage.SelfPairRejected
            },
            diagnostic = diagnostic ?: WorkspaceDiagnostic(
                WorkspaceDiagnosticSource.Calorie,
                reason.name,
                null
            )
        )
    )

    is WorkspaceCalorieFeedback.Failed -> listOf(
        WorkspacePresentationEvent.UserNotice(
            WorkspaceUserNotice.Snackbar(
                message = when (reason) {
                    // Intake failures reuse PhotoImportFailed, the same message the camera mapper
                    // shows for PhotoImport.
                    WorkspaceCalorieFailureReason.Intake -> WorkspaceMessage.PhotoImportFailed
                    WorkspaceCalorieFailureReason.WeightPersistence -> WorkspaceMessage.CalorieWeightSaveWarning
                    WorkspaceCalorieFailureReason.UndoUnavailable -> WorkspaceMessage.UndoUnavailable
                    WorkspaceCalorieFailureReason.Deletion -> WorkspaceMessage.PhotoDeletionFailed
                    WorkspaceCalorieFailureReason.Recognition -> WorkspaceMessage.CalorieRecognitionFailed
                },
                action = WorkspaceUserAction.RetryImport.takeIf {
                    // Only Intake gets RetryImport; for every other reason takeIf returns null and
                    // the snackbar has no action.
                    reason == WorkspaceCalorieFailureReason.Intake
                }
            )
        ),
        diagnostic?.let(WorkspacePresentationEvent::DeveloperDiagnostic)
    ).filterNotNull()

    is WorkspaceCalorieFeedback.Warning -> listOf(
        WorkspacePresentationEvent.UserNotice(
            WorkspaceUserNotice.Snackbar(
                message = when (reason) {
                    // Warnings single out only WeightPersistence; the else branch sends every
                    // other reason, Recognition or Deletion included, to PhotoImportFailed, and it
                    // also catches reasons added later without a compile error.
                    WorkspaceCalorieFailureReason.WeightPersistence -> WorkspaceMessage.CalorieWeightSaveWarning
                    else -> WorkspaceMessage.PhotoImportFailed
                }
            )
        ),
        diagnostic?.let(WorkspacePresentationEvent::DeveloperDiagnostic)
    ).filterNotNull()

    is WorkspaceCalorieFeedback.Queued -> listOf(
        WorkspacePresentationEvent.UserNotice(
            WorkspaceUserNotice.Snackbar(
                message = when (kind) {
                    // Queued notices carry no diagnostic, so this branch always yields exactly one
                    // event.
                    WorkspaceCalorieQueueKind.FullAnalysis -> WorkspaceMessage.FullAnalysisQueued
                    WorkspaceCalorieQueueKind.DeferredPair -> WorkspaceMessage.DeferredPairQueued
                }
            )
        )
    )

    is WorkspaceCalorieFeedback.Recognized -> listOf(
        WorkspacePresentationEvent.UserNotice(
            WorkspaceUserNotice.Snackbar(
                message = WorkspaceMessage.CalorieRecognized,
                detail = WorkspaceNoticeDetail.CalorieRecognition(
                    calories = calories,
                    grams = grams
                )
            )
        )
    )

    // Deleting a photo and undoing the deletion produce no events from this mapper.
    WorkspaceCalorieFeedback.PhotoDeleted,
    WorkspaceCalorieFeedback.PhotoDeletionUndone -> emptyList()
}

/**
 * Recipe failures become snackbars, and several reasons share one message; for example, CoverInput
 * and CoverCleanup both show RecipeCoverFailed.
 */
fun RecipeWorkspaceFeedback.toPresentationEvents(): List<WorkspacePresentationEvent> = when (this) {
    is RecipeWorkspaceFeedback.Failed -> listOf(
        WorkspacePresentationEvent.UserNotice(
            WorkspaceUserNotice.Snackbar(
                message = when (reason) {
                    RecipeWorkspaceFailureReason.CoverInput -> WorkspaceMessage.RecipeCoverFailed
                    RecipeWorkspaceFailureReason.Capture -> WorkspaceMessage.RecipeCaptureFailed
                    RecipeWorkspaceFailureReason.CoverCleanup -> WorkspaceMessage.RecipeCoverFailed
                    RecipeWorkspaceFailureReason.IngredientRecognition -> WorkspaceMessage.RecipeIngredientFailed
                    RecipeWorkspaceFailureReason.IngredientSave -> WorkspaceMessage.RecipeIngredientSaveFailed
                    RecipeWorkspaceFailureReason.IngredientUnavailable -> WorkspaceMessage.RecipeIngredientRemovalFailed
                    // IngredientUnavailable, IngredientRemoval and IngredientRestore all show
                    // RecipeIngredientRemovalFailed.
                    RecipeWorkspaceFailureReason.IngredientRemoval ->
                        WorkspaceMessage.RecipeIngredientRemovalFailed
                    RecipeWorkspaceFailureReason.IngredientRestore ->
                        WorkspaceMessage.RecipeIngredientRemovalFailed
                    // Save, LocalStorage and WeightPersistence all show RecipeSaveFailed.
                    RecipeWorkspaceFailureReason.Save,
                    RecipeWorkspaceFailureReason.LocalStorage,
                    RecipeWorkspaceFailureReason.WeightPersistence -> WorkspaceMessage.RecipeSaveFailed
                },
                action = when (reason) {
                    // Only CoverInput and Capture offer RetryCapture. Because every other reason
                    // is listed explicitly and there is no else, a newly added reason fails
                    // compilation until it is placed in one of these groups.
                    RecipeWorkspaceFailureReason.CoverInput,
                    RecipeWorkspaceFailureReason.Capture -> WorkspaceUserAction.RetryCapture

                    RecipeWorkspaceFailureReason.CoverCleanup,
                    RecipeWorkspaceFailureReason.IngredientRecognition,
                    RecipeWorkspaceFailureReason.IngredientSave,
                    RecipeWorkspaceFailureReason.IngredientUnavailable,
                    RecipeWorkspaceFailureReason.IngredientRemoval,
                    RecipeWorkspaceFailureReason.IngredientRestore,
                    RecipeWorkspaceFailureReason.Save,
                    RecipeWorkspaceFailureReason.LocalStorage,
                    RecipeWorkspaceFailureReason.WeightPersistence -> null
                }
            )
        ),
        diagnostic?.let(WorkspacePresentationEvent::DeveloperDiagnostic)
    ).filterNotNull()

    is RecipeWorkspaceFeedback.Warning -> listOf(
        WorkspacePresentationEvent.UserNotice(
            WorkspaceUserNotice.Snackbar(
                message = when (reason) {
                    // For warnings, only IngredientSave gets its own message; every other reason
                    // listed shows RecipeWeightSaveWarning.
                    RecipeWorkspaceFailureReason.IngredientSave ->
                    WorkspaceMessage.RecipeIngredientSaveFailed
                    RecipeWorkspaceFailureReason.WeightPersistence ->
                        WorkspaceMessage.RecipeWeightSaveWarning
                    RecipeWorkspaceFailureReason.Capture,
                    RecipeWorkspaceFailureReason.CoverCleanup,
                    RecipeWorkspaceFailureReason.CoverInput,
                    RecipeWorkspaceFailureReason.IngredientRecognition,
                    RecipeWorkspaceFailureReason.IngredientRestore,
                    RecipeWorkspaceFailureReason.IngredientRemoval,
                    RecipeWorkspaceFailureReason.IngredientUnavailable,
                    RecipeWorkspaceFailureReason.LocalStorage,
                    RecipeWorkspaceFailureReason.Save -> WorkspaceMessage.RecipeWeightSaveWarning
                }
            )
        ),
        diagnostic?.let(WorkspacePresentationEvent::DeveloperDiagnostic)
    ).filterNotNull()

    // Removing an ingredient and undoing the removal emit no events.
    RecipeWorkspaceFeedback.IngredientRemoved -> emptyList()
    RecipeWorkspaceFeedback.IngredientRemovalUndone -> emptyList()

    is RecipeWorkspaceFeedback.Saved -> listOf(
        WorkspacePresentationEvent.UserNotice(
            WorkspaceUserNotice.Snackbar(
                message = when (status) {
                    // Only a synchronized save shows RecipeSaved. Both local statuses, whether
                    // awaiting sync or without an account, show RecipeSavedLocally, and neither
                    // adds a diagnostic.
                    RecipeWorkspaceSaveStatus.Synchronized -> WorkspaceMessage.RecipeSaved
                    RecipeWorkspaceSaveStatus.LocallyAwaitingSync,
                    RecipeWorkspaceSaveStatus.LocallyWithoutAccount -> WorkspaceMessage.RecipeSavedLocally
                }
            )
        )
    )
}

/**
 * A scale failure becomes a snackbar. Only PhotoProcessing offers RetryCapture, so RecordDeletion
 * shows ScaleRecordDeletionFailed with no action, followed by a diagnostic event when one is
 * present.
 */
fun WorkspaceScaleFeedback.toPresentationEvents(): List<WorkspacePresentationEvent> = when (this) {
    is WorkspaceScaleFeedback.Failed -> listOf(
        WorkspacePresentationEvent.UserNotice(
            WorkspaceUserNotice.Snackbar(
                message = when (reason) {
                    WorkspaceScaleFailureReason.PhotoProcessing -> WorkspaceMessage.ScalePhotoProcessingFailed
                    WorkspaceScaleFailureReason.RecordDeletion -> WorkspaceMessage.ScaleRecordDeletionFailed
                },
                action = WorkspaceUserAction.RetryCapture.takeIf {
                    reason == WorkspaceScaleFailureReason.PhotoProcessing
                }
            )
        ),
        diagnostic?.let(WorkspacePresentationEvent::DeveloperDiagnostic)
    ).filterNotNull()
}
