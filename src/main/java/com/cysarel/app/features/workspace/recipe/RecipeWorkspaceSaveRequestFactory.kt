/*
 * Turns a workspace fixture into a save request, or returns null when it cannot be saved. The
 * fixture's own canSubmit flag is checked first. A non-blank cover image path is then required.
 * The trimmed path is sent, and each ingredient is copied field by field along with its list
 * position.
 */
package com.cysarel.app.features.workspace.recipe

import com.cysarel.app.domain.workspace.RecipeWorkspaceFixture
import com.cysarel.app.domain.workspace.RecipeWorkspaceSaveIngredient
import com.cysarel.app.domain.workspace.RecipeWorkspaceSaveRequest

internal fun recipeWorkspaceSaveRequest(fixture: RecipeWorkspaceFixture): RecipeWorkspaceSaveRequest? {
    if (!fixture.canSubmit) return null
    // A null, empty or whitespace-only cover path yields null, while " cover.jpg " is sent as
    // "cover.jpg".
    val coverPath = fixture.coverImagePath?.trim()?.ifBlank { null } ?: return null

    // orderIndex follows list order from 0. Negative grams become 0.0, and manualTitle is sent
    // untrimmed.
    return RecipeWorkspaceSaveRequest(
        coverImageLocalPath = coverPath,
        manualTitle = fixture.manualVisibleTitle,
        ingredients = fixture.ingredients.mapIndexed { index, ingredient ->
            RecipeWorkspaceSaveIngredient(
                orderIndex = index,
                displayName = ingredient.displayName,
                canonicalName = ingredient.canonicalName,
                amountGrams = ingredient.grams.coerceAtLeast(0.0),
                caloriesPer100g = ingredient.caloriesPer100g,
                proteinPer100g = ingredient.proteinPer100g,
                carbsPer100g = ingredient.carbsPer100g,
                fatPer100g = ingredient.fatPer100g,
            )
        },
    )
}
