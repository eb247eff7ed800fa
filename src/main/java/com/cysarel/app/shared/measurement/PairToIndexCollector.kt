/*
 * Hands only the Int half of each pair to the wrapped collector, discarding the Boolean.
 */
package com.cysarel.app.shared.measurement

import kotlinx.coroutines.flow.FlowCollector

internal class PairToIndexCollector(
    private val collector: FlowCollector<Int>,
) : FlowCollector<Pair<Boolean, Int>> {
    override suspend fun emit(value: Pair<Boolean, Int>) {
        collector.emit(value.second)
    }
}
