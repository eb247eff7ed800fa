/*
 * Validates one recipe ingredient as it is built, so a bad value throws IllegalArgumentException
 * from the constructor. The name checks use the trimmed values, and the per-100g nutrition fields
 * are not checked at all.
 */
package com.cysarel.app.domain.workspace

data class RecipeWorkspaceSaveIngredient(
    val orderIndex: Int,
    val displayName: String,
    val canonicalName: String?,
    val amountGrams: Double,
    val caloriesPer100g: Double?,
    val proteinPer100g: Double?,
    val carbsPer100g: Double?,
    val fatPer100g: Double?
) {
    val normalizedDisplayName = displayName.trim()
    /**
     * Trims the value and turns a blank result into null, so "  " becomes null and " salt "
     * becomes "salt".
     */
    val normalizedCanonicalName = canonicalName?.trim()?.takeIf(String::isNotBlank)

    init {
        require(orderIndex >= 0) { "Recipe ingredient order must be non-negative." }
        require(normalizedDisplayName.isNotBlank()) { "Recipe ingredient name is required." }
        // isFinite is needed because positive infinity passes the >= 0.0 test. NaN fails both
        // tests, and zero grams is allowed.
        require(amountGrams.isFinite() && amountGrams >= 0.0) {
            "Recipe ingredient weight must be finite and non-negative."
        }
    }
}
