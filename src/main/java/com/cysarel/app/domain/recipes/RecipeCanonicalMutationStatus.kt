/*
 * Maps each mutation status to its wire string and back.
 */
package com.cysarel.app.domain.recipes

enum class RecipeCanonicalMutationStatus(val wireValue: String) {
    Applied("applied"),
    Idempotent("idempotent"),
    Superseded("superseded"),
    ;

    companion object {
        /**
         * Matching is exact and case-sensitive, so "Applied" or any unknown string returns null
         * rather than throwing.
         */
        fun fromWireValue(value: String): RecipeCanonicalMutationStatus? =
            entries.firstOrNull { it.wireValue == value }
    }
}
