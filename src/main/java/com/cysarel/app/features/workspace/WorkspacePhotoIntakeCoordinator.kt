/*
 * Sends a captured or picked photo into the calorie or recipe workspace by its mode, and throws
 * for Scale mode. Each path makes a provisional "capture-" id that links its early steps to the
 * final result. The calorie path calls its adapter's begin step and then its complete step. The
 * recipe path adds its own placeholder photo to the shared collection state. It then suspends on
 * the capture coordinator and lets the recipe adapter apply the result under that same provisional
 * id.
 */
package com.cysarel.app.features.workspace

import com.cysarel.app.domain.workspace.WorkspaceMode
import com.cysarel.app.features.workspace.calorie.WorkspaceCalorieIntakeRequest
import com.cysarel.app.features.workspace.recipe.RecipeWorkspaceCaptureCoordinator
import com.cysarel.app.features.workspace.recipe.RecipeWorkspaceCaptureRequest
import com.cysarel.app.features.workspace.recipe.recipeIngredientWeightFromCumulativeCapture
import java.util.UUID

class WorkspacePhotoIntakeCoordinator(
    private val collectionState: WorkspacePhotoCollectionState,
    private val caloriePageAdapter: WorkspacePhotoCalorieIntakeAdapter,
    private val recipeCaptureCoordinator: RecipeWorkspaceCaptureCoordinator,
    private val recipePageAdapter: WorkspacePhotoRecipeIntakeAdapter,
) {
    /**
     * Returns only after the last step of the chosen path has finished.
     */
    suspend fun intake(request: WorkspacePhotoIntakeRequest) {
        when (request.mode) {
            WorkspaceMode.Calorie -> intakeCalorie(request)
            WorkspaceMode.Recipe -> intakeRecipe(request)
            // error throws IllegalStateException, so a Scale request never reaches either
            // workspace.
            WorkspaceMode.Scale -> error("Scale captures must use the Scale capture destination.")
        }
    }

    private suspend fun intakeCalorie(request: WorkspacePhotoIntakeRequest) {
        // Made once per intake and passed to both adapter calls, so they refer to the same
        // provisional photo.
        val provisionalPhotoSourceName = temporaryPhotoId()
        val calorieRequest = WorkspaceCalorieIntakeRequest(
            source = request.source,
            captureSource = request.captureSource,
            captureStartedAt = request.capturedAt,
            pickerAssetCreationAt = request.pickerAssetCreationAt,
            replacementTargetId = request.replacementTargetId,
            capturedScaleWeight = request.capturedScaleWeightGrams,
        )

        caloriePageAdapter.beginIntake(
            request = calorieRequest,
            temporaryPhotoId = provisionalPhotoSourceName,
        )
        // Runs only after beginIntake has returned. The replacement target is passed here as its
        // own argument and also inside the request.
        caloriePageAdapter.completeIntake(
            request = calorieRequest,
            temporaryPhotoId = provisionalPhotoSourceName,
            replacementTargetId = request.replacementTargetId,
        )
    }

    private suspend fun intakeRecipe(request: WorkspacePhotoIntakeRequest) {
        val provisionalPhotoSourceName = temporaryPhotoId()
        // New captures carry a cumulative scale reading; replacements keep the reading as is.
        val ingredientWeightGrams = if (request.replacementTargetId != null) {
            request.capturedScaleWeightGrams
        } else {
            // Runs before the placeholder below is added, so existingPhotos does not yet include
            // this capture.
            recipeIngredientWeightFromCumulativeCapture(
                cumulativeWeightGrams = request.capturedScaleWeightGrams,
                existingPhotos = collectionState.photos,
            )
        }
        // Show a decoding placeholder until the capture result is applied.
        collectionState.updatePhotos { photos ->
            photos + WorkspacePhoto(
                id = provisionalPhotoSourceName,
                displayPath = request.source.absolutePath,
                captureSource = request.captureSource,
                mode = WorkspaceMode.Recipe,
                occurredAt = request.capturedAt,
                deferDisplayUntilPreviewReady = true,
            )
        }
        val recipeRequest = RecipeWorkspaceCaptureRequest(
            source = request.source,
            captureSource = request.captureSource,
            captureStartedAt = request.capturedAt,
            pickerAssetCreationAt = request.pickerAssetCreationAt,
            replacementTargetId = request.replacementTargetId,
            capturedScaleWeight = ingredientWeightGrams,
        )
        // Suspends while the placeholder waits for its preview.
        val result = recipeCaptureCoordinator.capture(recipeRequest)
        // Gets the same provisional id that the placeholder above was given, plus the replacement
        // target.
        recipePageAdapter.applyCaptureResult(
            result = result,
            temporaryPhotoId = provisionalPhotoSourceName,
            replacementTargetId = request.replacementTargetId,
        )
    }

    /**
     * Adds a random UUID after the "capture-" prefix, so each intake call gets a different
     * provisional id.
     */
    private fun temporaryPhotoId(): String = "capture-${UUID.randomUUID()}"
}
