/*
 * Tracks which single food row is revealed, by its key, in shared state.
 */
package com.cysarel.app.features.myday

import androidx.compose.runtime.MutableState

internal class FoodRevealRowToggle(
    private val state: MutableState<String?>,
) : (String, Boolean) -> Unit {
    override fun invoke(foodRowKey: String, reveal: Boolean) {
        val current = state.value
        state.value = when {
            reveal -> foodRowKey
            // Hiding a row that is not the revealed one leaves the state unchanged.
            current == foodRowKey -> null
            else -> current
        }
    }
}
