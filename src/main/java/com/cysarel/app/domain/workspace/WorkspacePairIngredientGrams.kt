/*
 * Pairs an ingredient with its grams, and builds the label once at construction.
 */
package com.cysarel.app.domain.workspace

data class WorkspacePairIngredientGrams(
    val name: String,
    val grams: Double,
) {
    val displayLabel: String = "$name ${formatWorkspaceGrams(grams)} g"
}
