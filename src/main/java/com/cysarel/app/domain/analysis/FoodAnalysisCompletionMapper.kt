/*
 * Turns a successful analysis completion command into a CompletedFoodDraft. For display it prefers
 * non-blank translated text and falls back to the untranslated text, and it also keeps the
 * untranslated text as the canonical copy.
 */
package com.cysarel.app.domain.analysis

object FoodAnalysisCompletionMapper {
    fun map(command: FoodAnalysisCompletionCommand): CompletedFoodDraft {
        // Throws IllegalArgumentException for a failed result, so callers must check success
        // first.
        require(command.result.success) { "Only successful Food Analysis results can create a Food draft." }
        val nutrition = command.result.nutrition
        // A null or blank food name becomes "Food", which then serves as both the canonical name
        // and the display fallback.
        val originalFoodName = command.result.foodName?.takeIf { it.isNotBlank() } ?: "Food"
        // If nutrition is missing, the macros stay null but calories become 0.0. Weight uses the
        // result's total, else the command's fallback, else null.
        return CompletedFoodDraft(
            mealId = command.mealId,
            ownerUserId = command.ownerUserId,
            displayName = command.result.translatedFoodName?.takeIf { it.isNotBlank() } ?: originalFoodName,
            canonicalName = originalFoodName,
            description = command.result.translatedDescription?.takeIf { it.isNotBlank() }
                ?: command.result.description,
            canonicalDescription = command.result.description,
            ingredients = command.result.ingredients.map { ingredient ->
                ingredient.translatedName?.takeIf { it.isNotBlank() } ?: ingredient.name
            },
            canonicalIngredients = command.result.ingredients.map { it.name },
            calories = nutrition?.calories ?: 0.0,
            protein = nutrition?.proteinGrams,
            carbs = nutrition?.carbohydratesGrams,
            fat = nutrition?.fatGrams,
            weightGrams = command.result.totalWeightGrams ?: command.fallbackWeightGrams,
            occurredAt = command.occurredAt,
            captureSource = command.captureSource,
            weightSource = command.weightSource,
        )
    }
}
