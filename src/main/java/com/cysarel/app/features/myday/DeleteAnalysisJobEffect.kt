package com.cysarel.app.features.myday

import androidx.compose.runtime.MutableState

import com.cysarel.app.app.runtime.CalbankAppRuntime
import com.cysarel.app.domain.analysis.LocalAnalysisJob

import java.util.UUID

internal class DeleteAnalysisJobEffect(
    private val runtime: CalbankAppRuntime,
    private val job: LocalAnalysisJob,
    private val deletingAnalysisJobIdsState: MutableState<Set<UUID>>,
) {
    /**
     * The id is removed even when deletion throws or the coroutine is cancelled, so the job never
     * stays marked as deleting.
     */
    suspend fun run() {
        try {
            runtime.deleteWorkspaceAnalysisJob(job)
        } finally {
            // The job is no longer being deleted, whether or not the deletion succeeded.
            deletingAnalysisJobIdsState.value -= job.id
        }
    }
}
