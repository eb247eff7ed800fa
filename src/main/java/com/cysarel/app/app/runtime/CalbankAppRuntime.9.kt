package com.cysarel.app.app.runtime

import com.cysarel.app.app.lifecycle.AuthenticatedSyncState
import com.cysarel.app.app.lifecycle.AuthenticatedWorkspaceFoodAnalysisIntakeOutcome
import com.cysarel.app.app.lifecycle.AuthenticatedWorkspaceFoodAnalysisIntakeRuntime
import com.cysarel.app.app.lifecycle.WorkspaceFoodAnalysisIntakeCommand
import com.cysarel.app.app.lifecycle.toAuthenticatedSyncState
import com.cysarel.app.data.local.CalbankLocalDataGraph
import com.cysarel.app.data.work.AuthenticatedBackgroundWorkScheduler
import com.cysarel.app.domain.analysis.LocalAnalysisJob
import com.cysarel.app.domain.analysis.WorkspaceFoodPhoto
import com.cysarel.app.domain.analysis.WorkspaceFoodRecognitionOrchestrator
import com.cysarel.app.domain.analysis.WorkspaceFoodRecognitionOutcome
import com.cysarel.app.domain.auth.PersistedAuthSessionRuntime
import com.cysarel.app.domain.meals.MealType
import java.util.UUID
import kotlinx.coroutines.flow.MutableStateFlow

class CalbankAppRuntime(
    private val authSessionRuntime: PersistedAuthSessionRuntime? = null,
    private val localDataGraph: CalbankLocalDataGraph? = null,
    private val authenticatedWorkspaceFoodAnalysisIntakeRuntime: AuthenticatedWorkspaceFoodAnalysisIntakeRuntime? = null,
    private val workspaceFoodRecognitionOrchestrator: WorkspaceFoodRecognitionOrchestrator? = null,
    private val authenticatedBackgroundWorkScheduler: AuthenticatedBackgroundWorkScheduler? = null,
) {
    private val _analysisJobsRevision = MutableStateFlow(0)

    /**
     * Retries the analysis intake for [job] using its stored input snapshot.
     *
     * Returns `null` when no owner is signed in, the runtime has no local storage, the job or its
     * input snapshot cannot be found, or the intake runtime is missing. The analysis jobs revision
     * is bumped before the retry, each time the retry reports a record update, and once more when
     * the retry finishes.
     */
    suspend fun retryWorkspaceAnalysisJob(job: LocalAnalysisJob): AuthenticatedWorkspaceFoodAnalysisIntakeOutcome? {
        val authenticated = authSessionRuntime?.toAuthenticatedSyncState()
            as? AuthenticatedSyncState.Authenticated ?: return null
        // A missing owner aborts the retry here, whereas resolveWorkspaceFoodSingle passes it on
        // unchanged.
        val ownerUserId = authenticated.ownerUserId ?: return null
        val graph = localDataGraph ?: return null
        val repository = graph.analysisJobLocalRepository ?: return null
        // The job is re-read from the repository so a stale caller copy cannot supply the
        // snapshot.
        val existing = repository.jobById(job.id) ?: return null
        val snapshot = existing.inputSnapshot ?: return null

        // Bumped before any awaited work, so a change is signalled even if the retry is cancelled
        // midway.
        _analysisJobsRevision.value += 1
        return try {
            // The caller's job supplies sourceMediaKey, falling back to the stored idempotency
            // key. The snapshot comes from storage, with its owner replaced by the signed-in
            // owner. An unparsable or absent raw meal type falls back to one derived from the
            // snapshot's time.
            val outcome = authenticatedWorkspaceFoodAnalysisIntakeRuntime?.retry(
                WorkspaceFoodAnalysisIntakeCommand(
                    sourceMediaKey = job.sourceMediaKey ?: existing.idempotencyKey,
                    mealType = snapshot.mealTypeRaw?.let(MealType.Companion::fromRaw) ?: mealTypeFor(snapshot.occurredAt),
                    inputSnapshot = snapshot.copy(ownerUserId = ownerUserId),
                ),
                onRequestDispatched = { _analysisJobsRevision.value += 1 },
            )
            // A null outcome never schedules background work.
            if (outcome != null && outcome.requiresBackgroundRecovery()) {
                authenticatedBackgroundWorkScheduler?.schedule()
            }
            outcome
        } finally {
            // Runs on success, on a null outcome and on an exception or cancellation. Even when
            // the intake runtime is missing, the revision still moves twice.
            _analysisJobsRevision.value += 1
        }
    }

    /**
     * Resolves a single workspace food photo for the signed-in owner. Returns `null` when there is
     * no signed-in owner or no recognition orchestrator; queued full or deferred pair analyses are
     * handed to the background worker.
     */
    suspend fun resolveWorkspaceFoodSingle(
        photo: WorkspaceFoodPhoto,
        mealId: UUID,
        mealType: MealType = mealTypeFor(photo.occurredAt),
        languageCode: String,
        totalWeightGrams: Double? = null,
    ): WorkspaceFoodRecognitionOutcome? {
        val authenticated = authSessionRuntime?.toAuthenticatedSyncState()
            as? AuthenticatedSyncState.Authenticated ?: return null
        val outcome = workspaceFoodRecognitionOrchestrator?.resolveSingle(
            photo = photo,
            mealId = mealId,
            ownerUserId = authenticated.ownerUserId,
            mealType = mealType,
            languageCode = languageCode,
            totalWeightGrams = totalWeightGrams,
        )
        // Only these two queued outcomes need the background worker. Every other outcome, or null,
        // schedules nothing.
        if (outcome is WorkspaceFoodRecognitionOutcome.FullAnalysisQueued
            || outcome is WorkspaceFoodRecognitionOutcome.DeferredPairQueued
        ) {
            authenticatedBackgroundWorkScheduler?.schedule()
        }
        return outcome
    }
}
