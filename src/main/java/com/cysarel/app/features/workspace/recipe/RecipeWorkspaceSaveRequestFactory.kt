package com.cysarel.app.features.workspace.recipe

import com.cysarel.app.domain.workspace.RecipeWorkspaceFixture
import com.cysarel.app.domain.workspace.RecipeWorkspaceSaveIngredient
import com.cysarel.app.domain.workspace.RecipeWorkspaceSaveRequest

/**
 * Returns null unless canSubmit holds and a non-blank cover path exists.
 */
internal fun recipeWorkspaceSaveRequest(fixture: RecipeWorkspaceFixture): RecipeWorkspaceSaveRequest? {
    if (!fixture.canSubmit) return null
    // A null, empty or whitespace-only path yields no request. Otherwise the trimmed path is sent.
    val coverPath = fixture.coverImagePath?.trim()?.ifBlank { null } ?: return null

    // sortIndex follows list order from 0. Negative grams become 0.0, and visibleName is sent
    // untrimmed.
    return RecipeWorkspaceSaveRequest(
        coverImagePath = coverPath,
        visibleName = fixture.manualVisibleTitle,
        ingredients = fixture.ingredients.mapIndexed { index, ingredient ->
            RecipeWorkspaceSaveIngredient(
                sortIndex = index,
                displayName = ingredient.displayName,
                ingredientName = ingredient.canonicalName,
                grams = ingredient.grams.coerceAtLeast(0.0),
                kcalPer100g = ingredient.caloriesPer100g,
                proteinPer100g = ingredient.proteinPer100g,
                carbohydratesPer100g = ingredient.carbsPer100g,
                fatPer100g = ingredient.fatPer100g,
            )
        },
    )
}
