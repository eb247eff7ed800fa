/*
 * Reports index changes to a callback, but while an external index is pending it swallows
 * emissions until that index arrives.
 */
package com.cysarel.app.shared.measurement

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlinx.coroutines.flow.FlowCollector

internal class SelectedIndexCollector(
    private val onSelectedIndexChanged: (Int) -> Unit,
    private val pendingExternalIndex: MutableState<Int?>,
    private val currentSelectedIndex: State<Int>,
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        val pending = pendingExternalIndex.value
        // Example: pending 4 ignores 2, and 4 clears pending without calling back; values equal to
        // the current index are skipped.
        when {
            pending != null && pending == value -> pendingExternalIndex.value = null
            pending == null && value != currentSelectedIndex.value -> onSelectedIndexChanged(value)
        }
    }
}
