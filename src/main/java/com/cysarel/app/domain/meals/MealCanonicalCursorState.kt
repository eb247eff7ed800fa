/*
 * Lists the cursor states along with the strings used to store them.
 */
package com.cysarel.app.domain.meals

enum class MealCanonicalCursorState(
    val storageValue: String
) {
    Uninitialized("uninitialized"),
    Valid("valid"),
    RebuildRequired("rebuild_required");

    companion object {
        /**
         * A null or unknown string returns null.
         */
        fun fromStorageValue(value: String?): MealCanonicalCursorState? =
            entries.firstOrNull { it.storageValue == value }
    }
}
