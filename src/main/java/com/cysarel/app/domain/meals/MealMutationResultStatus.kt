package com.cysarel.app.domain.meals

/**
 * Closed set of Meal mutation result statuses.
 *
 * @property wireValue JSON value of the status.
 */
enum class MealMutationResultStatus(val wireValue: String) {
    /**
     * fromWireValue matches these strings exactly, and an unrecognized status resolves to null
     * rather than throwing.
     */
    Applied("applied"),
    Superseded("superseded");

    companion object {
        /**
         * Resolves the result status from its JSON value.
         *
         * @param value The wire value.
         * @return The matching status, or null.
         */
        fun fromWireValue(value: String): MealMutationResultStatus? =
            entries.firstOrNull { status -> status.wireValue == value }
    }
}
