/*
 * Forwards each emitted index as the step at that position; an out-of-range index throws.
 */
package com.cysarel.app.features.entry

import kotlin.enums.EnumEntries
import kotlinx.coroutines.flow.FlowCollector

internal class IndexToStepCollector(
    private val collector: FlowCollector<OnboardingStep>,
    private val entries: EnumEntries<OnboardingStep>,
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        collector.emit(entries[value])
    }
}
