/*
 * Turns workspace feedback values into the English text shown to the user. A presentation event
 * unwraps to its notice, a notice to its message, and each message maps to a fixed sentence.
 * Action descriptors map to button labels. A snackbar can also append a calorie-recognition
 * detail, formatted in the chosen energy unit, which defaults to Kcal. Every when here has no else
 * branch, so each new message or action case needs its own text here before the code compiles.
 */
package com.cysarel.app.features.workspace.feedback

import com.cysarel.app.shared.measurement.EnergyDisplayUnit

/**
 * This overload passes no energy unit, so recognition details reached through an event are always
 * shown in the Kcal default.
 */
fun WorkspacePresentationEvent.UserNotice.userCopy(): String = notice.userCopy()

/**
 * Only message text is produced: a snackbar's action and an alert's title and action are left out,
 * and button text comes from label().
 */
fun WorkspaceUserNotice.userCopy(
    energyUnit: EnergyDisplayUnit = EnergyDisplayUnit.Kcal,
): String = when (this) {
    is WorkspaceUserNotice.Snackbar -> buildString {
        append(message.userCopy())
        // Copying the property into a local lets each branch smart-cast the detail.
        when (val detail = detail) {
            is WorkspaceNoticeDetail.CalorieRecognition ->
                append(" Saved ")
                    .append(
                        detail.calories.toDoubleOrNull()?.let(energyUnit::format)
                            ?: "— ${energyUnit.symbol}",
                    )
                    .append(" for ")
                    .append(detail.grams)
                    .append(" g.")
            // With no detail, the snackbar text is exactly the message copy.
            null -> Unit
        }
    }
    is WorkspaceUserNotice.Alert -> message.userCopy()
}

/**
 * Each message maps to exactly one non-null English sentence, and several of them share the
 * "Please try again." ending.
 */
fun WorkspaceMessage.userCopy(): String = when (this) {
    WorkspaceMessage.PhotoImportFailed ->
        "The selected photo could not be imported. Please choose another photo."
    WorkspaceMessage.CameraCaptureFailed ->
        "Camera capture failed. Please try again."
    WorkspaceMessage.CameraPhotoProcessingFailed ->
        "The photo could not be processed. Please try again."
    WorkspaceMessage.CameraPermissionRequired ->
        "Camera permission is required to take a photo."
    WorkspaceMessage.ScalePhotoProcessingFailed ->
        "The scale photo could not be processed. Please try again."
    WorkspaceMessage.CalorieRecognitionFailed ->
        "Food recognition failed. Please try again."
    WorkspaceMessage.CalorieRecognized ->
        "Food recognized."
    WorkspaceMessage.PhotoUnavailable ->
        "This photo is no longer available."
    WorkspaceMessage.DebugSnackbarProbe ->
        "Workspace debug Snackbar"
    WorkspaceMessage.UndoUnavailable ->
        "The previous action could not be undone."
    WorkspaceMessage.PhotoDeleted ->
        "Photo deleted."
    WorkspaceMessage.DropCancelled ->
        "Photo drop cancelled."
    WorkspaceMessage.DropRejected ->
        "This photo cannot be used for food recognition."
    WorkspaceMessage.SelfPairRejected ->
        "A photo cannot be paired with itself."
    WorkspaceMessage.PhotoDeletionFailed ->
        "The photo could not be removed. Please try again."
    WorkspaceMessage.ScaleRecordDeletionFailed ->
        "The scale record could not be removed. Please try again."
    WorkspaceMessage.RecipeCaptureFailed ->
        "The recipe photo could not be imported. Please try again."
    WorkspaceMessage.RecipeCoverFailed ->
        "The recipe cover could not be updated. Please try again."
    WorkspaceMessage.RecipeIngredientFailed ->
        "Ingredient analysis failed. Please try again."
    WorkspaceMessage.RecipeIngredientSaveFailed ->
        "The ingredient could not be saved. Please try again."
    WorkspaceMessage.RecipeIngredientRemoved ->
        "Ingredient removed."
    WorkspaceMessage.RecipeIngredientRemovalFailed ->
        "The ingredient could not be removed. Please try again."
    WorkspaceMessage.RecipeSaved ->
        "Recipe saved."
    WorkspaceMessage.RecipeSaveFailed ->
        "Recipe could not be saved. Please try again."
    WorkspaceMessage.RecipeSavedLocally ->
        "Recipe saved on this device."
    WorkspaceMessage.RecipeWeightSaveWarning ->
        "The recipe was saved, but its weight could not be saved."
    WorkspaceMessage.CalorieWeightSaveWarning ->
        "The photo was saved, but its scale weight could not be saved."
    WorkspaceMessage.FullAnalysisQueued ->
        "Full food analysis was queued. You can follow it in My Day."
    WorkspaceMessage.DeferredPairQueued ->
        "The pair was queued for recognition. You can follow it in My Day."
    WorkspaceMessage.QueueStarted ->
        "Queued in background. Check the task list for progress."
    WorkspaceMessage.QueueAlreadyActive ->
        "Already in the background queue. Check the task list for progress."
}

/**
 * Null is returned only for Dismiss, meaning there is no button label. Both retry actions share
 * "Retry", so callers must keep the action value itself to tell them apart.
 */
fun WorkspaceUserAction.label(): String? = when (this) {
    WorkspaceUserAction.Dismiss -> null
    WorkspaceUserAction.RetryCapture -> "Retry"
    WorkspaceUserAction.RetryImport -> "Retry"
    WorkspaceUserAction.OpenUpgrade -> "Upgrade"
    WorkspaceUserAction.Undo -> "Undo"
}
