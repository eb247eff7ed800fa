/*
 * Presents a flow of job record lists as a flow of job lists. Each collection wraps the caller's
 * collector in a new ActiveWorkspaceAnalysisJobsCollector, so records are mapped per emission.
 */
package com.cysarel.app.app.runtime

import com.cysarel.app.domain.analysis.LocalAnalysisJob
import com.cysarel.app.domain.analysis.LocalAnalysisJobRecord
import kotlinx.coroutines.flow.Flow

    class ActiveWorkspaceAnalysisJobsFlow(
        private val flow: Flow<List<LocalAnalysisJobRecord>>,
        private val runtime: CalbankAppRuntime,
    ) : Flow<List<LocalAnalysisJob>> {
        override suspend fun collect(collector: kotlinx.coroutines.flow.FlowCollector<List<LocalAnalysisJob>>) {
            flow.collect(ActiveWorkspaceAnalysisJobsCollector(collector, runtime))
        }
    }
