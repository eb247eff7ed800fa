/*
 * Maps raw meal-type strings to five fixed kinds, each with a display label and sort order.
 */
package com.cysarel.app.domain.meals

enum class MealType(
    val rawValue: String,
    val label: String,
    val sortOrder: Int,
) {
    Breakfast("breakfast", "Breakfast", 0),
    Lunch("lunch", "Lunch", 1),
    Dinner("dinner", "Dinner", 2),
    Snack("snack", "Snack", 3),
    Other("other", "Other", 4),
    ;

    companion object {
        /**
         * Matching ignores case, and unknown strings become Other.
         */
        fun fromRaw(raw: String): MealType =
            entries.firstOrNull { it.rawValue == raw.lowercase() } ?: Other
    }
}
