/*
 * Forwards only pairs whose Boolean is false to the wrapped collector; pairs marked true are
 * dropped.
 */
package com.cysarel.app.shared.measurement

import kotlinx.coroutines.flow.FlowCollector

internal class PairFilterCollector(
    private val collector: FlowCollector<Pair<Boolean, Int>>,
) : FlowCollector<Pair<Boolean, Int>> {
    override suspend fun emit(value: Pair<Boolean, Int>) {
        if (!value.first) {
            collector.emit(value)
        }
    }
}
