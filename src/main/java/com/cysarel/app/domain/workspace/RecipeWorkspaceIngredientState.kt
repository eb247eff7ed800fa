/*
 * Recognition stages that an ingredient row can be in.
 */
package com.cysarel.app.domain.workspace

enum class RecipeWorkspaceIngredientState {
    Recognized,
    TranslatedName,
    Analyzing,
    FailedRecognition
}
