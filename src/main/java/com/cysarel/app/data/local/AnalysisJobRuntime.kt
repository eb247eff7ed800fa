/*
 * Drives recovery of the analysis jobs the local repository reports as pending, giving one
 * AnalysisJobRecoveryRun per job in the order the repository returns them, and passes owner-scoped
 * job lists straight through. Jobs are recovered one at a time, each awaited before the next
 * starts.
 */
package com.cysarel.app.data.local

import com.cysarel.app.domain.analysis.LocalAnalysisJobRecord
import java.util.UUID

class AnalysisJobRuntime(
    private val jobs: AnalysisJobLocalRepository,
    private val recovery: AnalysisJobRecovering,
) {
    suspend fun recoverPending(): List<AnalysisJobRecoveryRun> =
        jobs.pendingRecoveryJobs().map { record ->
            val outcome = if (record.inputSnapshot == null) AnalysisJobExecutionOutcome.Ignored else recovery.recover(record)
            AnalysisJobRecoveryRun(jobId = record.id, outcome = outcome)
        }

    suspend fun recoverPending(ownerUserId: UUID): List<AnalysisJobRecoveryRun> =
        jobs.pendingRecoveryJobs(ownerUserId).map { record ->
            val outcome =
                if (record.inputSnapshot?.ownerUserId != ownerUserId) {
                    AnalysisJobExecutionOutcome.Ignored
                } else {
                    recovery.recover(record)
                }
            AnalysisJobRecoveryRun(jobId = record.id, outcome = outcome)
        }

    suspend fun recoveryJobs(ownerUserId: UUID): List<LocalAnalysisJobRecord> = jobs.recoveryJobs(ownerUserId)

    suspend fun retryableFailedJobs(ownerUserId: UUID): List<LocalAnalysisJobRecord> = jobs.retryableFailedJobs(ownerUserId)
}
