/*
 * Maps raw unit strings to units; any unmatched raw value falls back to grams.
 */
package com.cysarel.app.domain.recipes

enum class RecipeIngredientUnit(val rawValue: String) {
    Gram("g");

    companion object {
        fun fromRaw(raw: String): RecipeIngredientUnit {
            return entries.firstOrNull { it.rawValue == raw } ?: Gram
        }
    }
}
