/*
 * Turns a cumulative scale reading into one recipe ingredient's weight by subtracting the weight
 * already recorded on recipe-mode photos.
 */
package com.cysarel.app.features.workspace.recipe

import com.cysarel.app.domain.workspace.WorkspaceMode
import com.cysarel.app.features.workspace.WorkspacePhoto

const val DEFAULT_RECIPE_INGREDIENT_WEIGHT_GRAMS = 100.0

fun recipeIngredientWeightFromCumulativeCapture(
    cumulativeWeightGrams: Double?,
    existingPhotos: List<WorkspacePhoto>
): Double? {
    // A null, NaN or infinite reading gives null, and a negative reading becomes 0.
    val validCumulative = cumulativeWeightGrams
        ?.takeIf { it.isFinite() }
        ?.coerceAtLeast(0.0)
        ?: return null
    // A recipe photo with no weight snapshot counts as 100 g, and a negative weight counts as 0.
    val existingRecipeWeight = existingPhotos
        .asSequence()
        .filter { it.mode == WorkspaceMode.Recipe }
        .sumOf { (it.weightSnapshot?.weightGrams ?: DEFAULT_RECIPE_INGREDIENT_WEIGHT_GRAMS).coerceAtLeast(0.0) }
    // For example, a reading of 350 against 100 + 150 gives 100. A reading of 200 against 250 is
    // not above the total, so the full 200 is returned.
    return if (validCumulative > existingRecipeWeight) validCumulative - existingRecipeWeight else validCumulative
}
