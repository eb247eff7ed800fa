/*
 * Forwards each trends mock-data settings value to a RuntimeStateStore.
 */
package com.cysarel.app.app.runtime

import com.cysarel.app.data.settings.TrendsMockDataSettings

import kotlinx.coroutines.flow.FlowCollector

internal class TrendsMockDataCollector(
    private val store: RuntimeStateStore,
) : FlowCollector<TrendsMockDataSettings> {
    override suspend fun emit(value: TrendsMockDataSettings) {
        store.setTrendsMockDataSettings(value)
    }

    // Collectors forwarding to the same store compare equal.
    override fun equals(other: Any?): Boolean =
        other is TrendsMockDataCollector && other.store == store

    /**
     * Hashing only the store keeps hashCode consistent with equals, so collectors that compare
     * equal also hash alike.
     */
    override fun hashCode(): Int = store.hashCode()
}
