/*
 * Presents an index flow as a step flow; each collect starts the source and converts values
 * through IndexToStepCollector.
 */
package com.cysarel.app.features.entry

import kotlin.enums.EnumEntries
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class IndexToStepFlow(
    private val source: Flow<Int>,
    private val entries: EnumEntries<OnboardingStep>,
) : Flow<OnboardingStep> {
    override suspend fun collect(collector: FlowCollector<OnboardingStep>) {
        source.collect(IndexToStepCollector(collector = collector, entries = entries))
    }
}
