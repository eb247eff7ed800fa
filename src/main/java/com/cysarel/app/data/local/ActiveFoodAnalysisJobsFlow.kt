/*
 * Wraps a flow of stored analysis job entities so each emitted list reaches collectors as domain
 * records, converted one by one through the repository's mapping.
 */
package com.cysarel.app.data.local

import com.cysarel.app.data.local.entities.AnalysisJobEntity
import com.cysarel.app.domain.analysis.LocalAnalysisJobRecord
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ActiveFoodAnalysisJobsFlow(
    private val flow: Flow<List<AnalysisJobEntity>>,
    private val repository: AnalysisJobLocalRepository
) : Flow<List<LocalAnalysisJobRecord>> {
    override suspend fun collect(collector: FlowCollector<List<LocalAnalysisJobRecord>>) {
        // Mapping keeps size and order, so an empty list emits an empty list.
        flow.collect { jobs ->
            collector.emit(jobs.map { job -> repository.toLocalRecord(job) })
        }
    }
}
