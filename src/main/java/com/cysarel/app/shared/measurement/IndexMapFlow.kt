/*
 * Turns a flow of flag-and-index pairs into a flow of just the indexes, keeping their order.
 */
package com.cysarel.app.shared.measurement

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class IndexMapFlow(
    private val upstream: Flow<Pair<Boolean, Int>>,
) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        upstream.collect(PairToIndexCollector(collector))
    }
}
