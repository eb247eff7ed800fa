/*
 * Rebuilds the per-photo calorie analysis states from locally stored jobs for one owner. restore
 * loads that owner's jobs and keeps pending food-analysis jobs that have no after-media key and
 * whose before-media key is in the allowed set. It passes each kept job to restoreJob, which
 * prepares a preview payload and pairs a Submitting state with the job's before-media key. Jobs
 * whose preview cannot be prepared are dropped without any error.
 */
package com.cysarel.app.features.workspace.calorie

import com.cysarel.app.data.remote.FoodAnalysisImagePayload
import com.cysarel.app.domain.analysis.AnalysisJobKind
import com.cysarel.app.domain.analysis.AnalysisJobStatus
import com.cysarel.app.domain.analysis.LocalAnalysisJobRecord
import com.cysarel.app.domain.analysis.NormalizedSourceMediaIdentity
import java.util.UUID

class WorkspaceFoodAnalysisRestorationCoordinator(
    private val loadJobs: suspend (UUID) -> List<LocalAnalysisJobRecord>,
    private val preparePreview: suspend (NormalizedSourceMediaIdentity) -> Pair<FoodAnalysisImagePayload, String>,
    private val prepareLegacyPreview: suspend (String) -> Pair<FoodAnalysisImagePayload, String>,
) {
    suspend fun restore(
        ownerUserId: UUID,
        allowedPhotoIds: Set<String>,
    ): WorkspaceFoodAnalysisRestorationResult {
        // An empty allow-list returns an empty result without calling loadJobs.
        if (allowedPhotoIds.isEmpty()) {
            return WorkspaceFoodAnalysisRestorationResult(analysisStatesByPhotoId = emptyMap())
        }
        // When two kept jobs share a before-media key, the one that comes later in loadJobs order
        // overwrites the earlier entry.
        val restored = mutableMapOf<String, WorkspaceCalorieAnalysisState>()
        loadJobs(ownerUserId)
            .filter { job ->
                val inputSnapshot = job.inputSnapshot
                // A job with a null snapshot passes the after-key check but fails the contains
                // check, so it is excluded here.
                job.kind == AnalysisJobKind.FoodAnalysis &&
                    job.status == AnalysisJobStatus.Pending &&
                    inputSnapshot?.afterMediaKey == null &&
                    allowedPhotoIds.contains(inputSnapshot?.beforeMediaKey)
            }
            .forEach { job ->
                restoreJob(job)?.let { (entryKey, state) ->
                    restored[entryKey] = state
                }
            }
        return WorkspaceFoodAnalysisRestorationResult(analysisStatesByPhotoId = restored.toMap())
    }

    private suspend fun restoreJob(job: LocalAnalysisJobRecord): Pair<String, WorkspaceCalorieAnalysisState>? {
        val inputSnapshot = job.inputSnapshot ?: return null
        // runCatching turns an exception from either preview call into null, and the job is then
        // skipped.
        val payload = runCatching {
            val beforeMediaKey = inputSnapshot.beforeMediaKey
            // Keys with the versioned source prefix are normalized identities; anything else is a legacy key.
            if (beforeMediaKey.startsWith("src-v1-")) {
                preparePreview(NormalizedSourceMediaIdentity(beforeMediaKey))
            } else {
                prepareLegacyPreview(beforeMediaKey)
            }
        }.getOrNull()?.first ?: return null
        // Only Pending maps to a state, which matches the filter in restore.
        val state = when (job.status) {
            AnalysisJobStatus.Pending -> WorkspaceCalorieAnalysisState.Submitting(payload)
            AnalysisJobStatus.Failed,
            AnalysisJobStatus.Succeeded -> return null
        }
        // The key is the before-media key, which is the same photo id that was matched against
        // allowedPhotoIds.
        return inputSnapshot.beforeMediaKey to state
    }
}
