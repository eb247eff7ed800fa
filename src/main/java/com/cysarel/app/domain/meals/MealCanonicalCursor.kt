/*
 * Records the meal sync protocol version, the last change ID and the cursor state, and rejects
 * negative numbers at construction.
 */
package com.cysarel.app.domain.meals

data class MealCanonicalCursor(
    val protocolVersion: Int,
    val changeId: Long,
    val state: MealCanonicalCursorState
) {
    init {
        require(protocolVersion >= 0) { "Meal sync protocol version must not be negative." }
        require(changeId >= 0) { "Meal sync change ID must not be negative." }
    }

    companion object {
        const val CurrentProtocolVersion: Int = 1

        /**
         * The starting cursor has change 0, the Uninitialized state and protocol version 1.
         */
        val initial = MealCanonicalCursor(
            protocolVersion = CurrentProtocolVersion,
            changeId = 0,
            state = MealCanonicalCursorState.Uninitialized
        )
    }
}
