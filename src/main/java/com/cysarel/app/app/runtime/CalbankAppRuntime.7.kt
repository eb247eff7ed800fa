package com.cysarel.app.app.runtime

import com.cysarel.app.app.lifecycle.AuthenticatedAnalysisJobSubmissionCommand
import com.cysarel.app.app.lifecycle.AuthenticatedAnalysisJobSubmissionOutcome
import com.cysarel.app.app.lifecycle.AuthenticatedAnalysisJobSubmissionRuntime
import com.cysarel.app.app.lifecycle.AuthenticatedSyncState
import com.cysarel.app.app.lifecycle.toAuthenticatedSyncState
import com.cysarel.app.core.logging.AppLogCategory
import com.cysarel.app.core.logging.AppLogLevel
import com.cysarel.app.core.logging.AppLogger
import com.cysarel.app.data.local.CalbankLocalDataGraph
import com.cysarel.app.data.work.AuthenticatedBackgroundWorkScheduler
import com.cysarel.app.domain.analysis.LocalAnalysisJob
import com.cysarel.app.domain.analysis.LocalAnalysisJobRecord
import com.cysarel.app.domain.analysis.toLocalAnalysisJob
import com.cysarel.app.domain.auth.PersistedAuthSessionRuntime
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.map
import java.io.File
import java.util.UUID

/**
 * Every dependency is optional. Each method falls back to null, an empty result or false when the
 * one it needs is absent.
 */
class CalbankAppRuntime(
    private val localDataGraph: CalbankLocalDataGraph? = null,
    private val appLogger: AppLogger? = null,
    private val authSessionRuntime: PersistedAuthSessionRuntime? = null,
    private val authenticatedAnalysisJobSubmissionRuntime: AuthenticatedAnalysisJobSubmissionRuntime? = null,
    private val authenticatedBackgroundWorkScheduler: AuthenticatedBackgroundWorkScheduler? = null,
) {

    private val stateStore = RuntimeStateStore()
    private val _analysisJobsRevision = MutableStateFlow(0)
    private val state: StateFlow<CalbankRuntimeState> = stateStore.state

    suspend fun submitAuthenticatedAnalysisJob(command: AuthenticatedAnalysisJobSubmissionCommand): AuthenticatedAnalysisJobSubmissionOutcome? {
        // Returns null when no submission runtime is configured or it yields no outcome. In that
        // case nothing is scheduled.
        val runtime = authenticatedAnalysisJobSubmissionRuntime ?: return null
        val outcome = runtime.submit(command) ?: return null
        // Background work is scheduled only for outcomes that need recovery, and only when a
        // scheduler exists.
        if (outcome.requiresBackgroundRecovery()) {
            authenticatedBackgroundWorkScheduler?.schedule()
        }
        return outcome
    }

    /**
     * Yields an empty list when there is no local data graph.
     */
    suspend fun recentWorkspaceFoodAnalysisJobs(ownerUserId: UUID): List<LocalAnalysisJobRecord> {
        return localDataGraph
            ?.analysisJobLocalRepository
            ?.recentFoodAnalysisJobs(ownerUserId)
            .orEmpty()
    }

    fun activeWorkspaceAnalysisJobsFlow(ownerUserId: UUID): Flow<List<LocalAnalysisJob>> {
        // Without a local graph this flow completes without emitting any list.
        val repository = localDataGraph?.analysisJobLocalRepository ?: return emptyFlow()
        // The flow emits raw records; map each to a job with its thumbnail path.
        return repository.activeFoodAnalysisJobsFlow(ownerUserId).map { records ->
            records.map { record ->
                record.toLocalAnalysisJob().copy(
                    thumbnailPath = record.inputSnapshot?.beforeMediaKey?.let { workspaceAnalysisThumbnailPath(it) },
                )
            }
        }
    }

    /** Dashboard read model: recent workspace food analysis jobs with their thumbnail paths. */
    suspend fun activeWorkspaceAnalysisJobs(ownerUserId: UUID): List<LocalAnalysisJob> =
        recentWorkspaceFoodAnalysisJobs(ownerUserId)
            .map { record ->
                record.toLocalAnalysisJob().copy(
                    thumbnailPath = record.inputSnapshot?.beforeMediaKey?.let { workspaceAnalysisThumbnailPath(it) },
                )
            }

    /** Deletes a failed workspace analysis job of the signed-in owner. */
    suspend fun deleteWorkspaceAnalysisJob(job: LocalAnalysisJob): Boolean {
        // Deletion is scoped to the signed-in owner. Any other session state returns false before
        // touching storage.
        val ownerUserId = (authSessionRuntime?.toAuthenticatedSyncState() as? AuthenticatedSyncState.Authenticated)?.ownerUserId ?: return false
        // Only failed jobs may be deleted.
        if (!job.isFailed) return false

        val deleted = localDataGraph
            ?.analysisJobLocalRepository
            ?.deleteFailedFoodAnalysisJob(job.id, ownerUserId)
            ?: false
        if (deleted) {
            // Advanced by one only when a row was actually removed.
            _analysisJobsRevision.value += 1
            appLogger?.event(
                AppLogCategory.MyDay,
                AppLogLevel.info,
                "workspace-food-analysis",
                "delete",
                "deleted",
                job.id.toString(),
            )
            // Refreshes the cached log snapshot after the event is written, so it includes this
            // deletion.
            appLogger?.let { stateStore.setRecentLogEvents(it.recent()) }
        }
        return deleted
    }

    /**
     * For key "abc" this is "abc.jpg" in the workspace drafts directory. Returns null when that
     * directory is unavailable or the file is missing.
     */
    private fun workspaceAnalysisThumbnailPath(sourceMediaKey: String): String? {
        val dir = localDataGraph?.fileRoots?.ensure()?.workspaceDrafts ?: return null
        val file = File(dir, "$sourceMediaKey.jpg")
        return file.takeIf { it.isFile }?.absolutePath
    }

}
