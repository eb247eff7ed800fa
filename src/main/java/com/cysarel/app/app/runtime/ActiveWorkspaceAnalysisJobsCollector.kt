/*
 * Converts each emitted list of analysis job records into jobs for a downstream collector, adding
 * a thumbnail path that the runtime resolves per record.
 */
package com.cysarel.app.app.runtime

import com.cysarel.app.domain.analysis.LocalAnalysisJob
import com.cysarel.app.domain.analysis.LocalAnalysisJobRecord
import com.cysarel.app.domain.analysis.toLocalAnalysisJob

class ActiveWorkspaceAnalysisJobsCollector(
    private val collector: kotlinx.coroutines.flow.FlowCollector<List<LocalAnalysisJob>>,
    private val runtime: CalbankAppRuntime,
) : kotlinx.coroutines.flow.FlowCollector<List<LocalAnalysisJobRecord>> {
    override suspend fun emit(value: List<LocalAnalysisJobRecord>) {
        collector.emit(
            value.map { record ->
                record.toLocalAnalysisJob().copy(
                    thumbnailPath = record.inputSnapshot?.beforeMediaKey
                        ?.let(runtime::workspaceAnalysisThumbnailPath),
                )
            },
        )
    }
}
