/*
 * Maps the outcomes of favorite mutations to and from their wire strings.
 */
package com.cysarel.app.domain.favorites

enum class FavoriteCanonicalMutationStatus(val wireValue: String) {
    Applied("applied"),
    Idempotent("idempotent"),
    Superseded("superseded"),
    ;

    companion object {
        /**
         * Returns null for any string matching no wireValue, so callers must handle unknown
         * statuses.
         */
        fun fromWireValue(value: String): FavoriteCanonicalMutationStatus? =
            entries.firstOrNull { it.wireValue == value }
    }
}
