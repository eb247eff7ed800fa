package com.cysarel.app.domain.meals

/**
 * Closed set of Meal mutation operations.
 *
 * @property wireValue JSON value of the operation.
 */
enum class MealMutationOperation(val wireValue: String) {
    /**
     * fromWireValue matches these strings exactly, so renaming one makes the old value resolve to
     * null.
     */
    CreateMeal("create_meal"),
    UpdateMeal("update_meal"),
    CreateFood("create_food"),
    UpdateFood("update_food"),
    DeleteFood("delete_food"),
    DeleteMeal("delete_meal"),
    AttachFood("attach_food"),
    DetachFood("detach_food");

    /**
     * An unknown value resolves to null rather than throwing.
     */
    companion object {
        /**
         * Resolves the operation from its JSON value.
         *
         * @param value The wire value.
         * @return The matching operation, or null.
         */
        fun fromWireValue(value: String): MealMutationOperation? =
            entries.firstOrNull { operation -> operation.wireValue == value }
    }
}
