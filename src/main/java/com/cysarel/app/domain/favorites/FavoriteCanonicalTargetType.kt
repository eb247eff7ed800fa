/*
 * Maps favorite target kinds to and from their string wire values.
 */
package com.cysarel.app.domain.favorites

enum class FavoriteCanonicalTargetType(val wireValue: String) {
    Food("food"),
    Recipe("recipe");

    companion object {
        fun fromWireValue(value: String): FavoriteCanonicalTargetType? {
            // Matching is exact, so an unknown string or a case variant such as "Food" returns
            // null.
            return entries.firstOrNull { it.wireValue == value }
        }
    }
}
