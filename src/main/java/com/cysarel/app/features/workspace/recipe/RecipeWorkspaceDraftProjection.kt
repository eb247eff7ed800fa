/*
 * Turns the captured photos into the recipe workspace fixture. Only photos in Recipe mode become
 * ingredients. Each ingredient's display state, names and per-100 g nutrition come from its entry
 * in the recognition map, which is keyed by photo id. The caller's title and submit state pass
 * through unchanged.
 */
package com.cysarel.app.features.workspace.recipe

import com.cysarel.app.domain.workspace.RecipeWorkspaceFixture
import com.cysarel.app.domain.workspace.RecipeWorkspaceIngredient
import com.cysarel.app.domain.workspace.RecipeWorkspaceIngredientState
import com.cysarel.app.domain.workspace.RecipeWorkspaceSubmitState
import com.cysarel.app.domain.workspace.WorkspaceMode
import com.cysarel.app.features.workspace.WorkspacePhoto

fun recipeWorkspaceDraftFixture(
    photos: List<WorkspacePhoto>,
    manualVisibleTitle: String,
    submitState: RecipeWorkspaceSubmitState,
    coverImagePath: String? = null,
    recognitionByPhotoId: Map<String, RecipeWorkspaceIngredientRecognition> = emptyMap(),
): RecipeWorkspaceFixture {
    val ingredients =
        photos
            .filter { it.mode == WorkspaceMode.Recipe }
            .map { photo ->
                val recognition = recognitionByPhotoId[photo.id]
                // The safe casts give null when the photo has no map entry or the entry is of
                // another kind.
                val resolved = recognition as? RecipeWorkspaceIngredientRecognition.Resolved
                val failed = recognition as? RecipeWorkspaceIngredientRecognition.Failed
                // The order of the branches matters. A resolved result with a translated name wins
                // over a plain resolved one, and a failure comes next. Anything else shows as
                // Analyzing. For example, a Resolved entry whose translatedName is null gives
                // Recognized.
                val state =
                    when {
                        resolved?.translatedName != null ->
                            RecipeWorkspaceIngredientState.TranslatedName
                        resolved != null -> RecipeWorkspaceIngredientState.Recognized
                        failed != null -> RecipeWorkspaceIngredientState.FailedRecognition
                        else -> RecipeWorkspaceIngredientState.Analyzing
                    }
                // Grams fall back to 100.0 when the photo has no weight snapshot, and the editable
                // name falls back to an empty string. Nutrition fields stay null unless
                // recognition resolved.
                RecipeWorkspaceIngredient(
                    id = photo.id,
                    state = state,
                    canonicalName = resolved?.canonicalName,
                    translatedName = resolved?.translatedName,
                    editableName = photo.ingredientNameOverride.orEmpty(),
                    grams = photo.weightSnapshot?.weightGrams ?: 100.0,
                    caloriesPer100g = resolved?.result?.nutritionPer100Grams?.calories,
                    proteinPer100g = resolved?.result?.nutritionPer100Grams?.proteinGrams,
                    carbsPer100g = resolved?.result?.nutritionPer100Grams?.carbohydratesGrams,
                    fatPer100g = resolved?.result?.nutritionPer100Grams?.fatGrams,
                    imagePath = photo.displayPath,
                )
            }

    // The title is a fixed placeholder. A missing cover gives an empty coverLabel but a null
    // coverImagePath.
    return RecipeWorkspaceFixture(
        coverLabel = coverImagePath.orEmpty(),
        titlePlaceholder = "Name your recipe\uD83D\uDCDD",
        generatedName = "",
        manualVisibleTitle = manualVisibleTitle,
        ingredients = ingredients,
        submitState = submitState,
        0,
        coverImagePath = coverImagePath,
    )
}
