/*
 * Supplies a ready-made workspace whose four ingredients cover each recognition state, so every
 * display branch has a sample.
 */
package com.cysarel.app.domain.workspace

/**
 * With this data canSubmit is false for two reasons: the trimmed manual title is blank, and the
 * Analyzing sauce row is incomplete. The failed herbs row still counts as complete, because its
 * display name falls back to "Unknown Ingredient". Only chicken (165 at 120 g), rice (130 at 150
 * g) and sauce (45 at 20 g) feed the calories calculator.
 */
fun defaultRecipeWorkspaceFixture(): RecipeWorkspaceFixture =
    RecipeWorkspaceFixture(
        coverLabel = "Recipe cover",
        titlePlaceholder = "Name your recipe📝",
        generatedName = "Citrus chicken bowl",
        manualVisibleTitle = "",
        ingredients = listOf(
            RecipeWorkspaceIngredient(
                id = "recognized-chicken",
                state = RecipeWorkspaceIngredientState.Recognized,
                canonicalName = "Grilled chicken",
                translatedName = null,
                editableName = "Grilled chicken",
                grams = 120.0,
                caloriesPer100g = 165.0
            ),
            RecipeWorkspaceIngredient(
                id = "translated-rice",
                state = RecipeWorkspaceIngredientState.TranslatedName,
                canonicalName = "Steamed rice",
                translatedName = "米饭",
                editableName = "米饭",
                grams = 150.0,
                caloriesPer100g = 130.0
            ),
            RecipeWorkspaceIngredient(
                id = "failed-herbs",
                state = RecipeWorkspaceIngredientState.FailedRecognition,
                canonicalName = null,
                translatedName = null,
                editableName = "",
                grams = 15.0,
                caloriesPer100g = null
            ),
            RecipeWorkspaceIngredient(
                id = "analyzing-sauce",
                state = RecipeWorkspaceIngredientState.Analyzing,
                canonicalName = null,
                translatedName = null,
                editableName = "",
                grams = 20.0,
                caloriesPer100g = 45.0
            )
        ),
        submitState = RecipeWorkspaceSubmitState.Idle,
        confettiTriggerCount = 0
    )
