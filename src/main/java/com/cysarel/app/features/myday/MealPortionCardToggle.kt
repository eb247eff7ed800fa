/*
 * Tracks which single meal portion card is revealed, by group key, in shared state.
 */
package com.cysarel.app.features.myday

import androidx.compose.runtime.MutableState

internal class MealPortionCardToggle(
    private val state: MutableState<String?>,
) : (String, Boolean) -> Unit {
    override fun invoke(groupKey: String, reveal: Boolean) {
        val current = state.value
        state.value = when {
            reveal -> groupKey
            // Hiding a card other than the revealed one leaves the state unchanged.
            current == groupKey -> null
            else -> current
        }
    }
}
