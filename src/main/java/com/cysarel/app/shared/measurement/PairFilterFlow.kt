/*
 * Yields the upstream pairs whose Boolean is false; each collect starts a fresh upstream
 * collection through PairFilterCollector.
 */
package com.cysarel.app.shared.measurement

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class PairFilterFlow(
    private val upstream: Flow<Pair<Boolean, Int>>,
) : Flow<Pair<Boolean, Int>> {
    override suspend fun collect(collector: FlowCollector<Pair<Boolean, Int>>) {
        upstream.collect(PairFilterCollector(collector))
    }
}
