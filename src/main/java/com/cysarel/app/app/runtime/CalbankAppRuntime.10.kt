package com.cysarel.app.app.runtime

import com.cysarel.app.app.lifecycle.AuthenticatedSyncState
import com.cysarel.app.app.lifecycle.AuthenticatedWorkspaceFoodAnalysisIntakeOutcome
import com.cysarel.app.app.lifecycle.WorkspaceFoodAnalysisIntakeCommand
import com.cysarel.app.app.lifecycle.toAuthenticatedSyncState
import com.cysarel.app.data.local.AnalysisJobExecutionOutcome
import com.cysarel.app.data.local.WorkspaceFoodWarmupRuntime
import com.cysarel.app.data.work.AuthenticatedBackgroundWorkScheduler
import com.cysarel.app.domain.analysis.AnalysisJobInputSnapshot
import com.cysarel.app.domain.analysis.FoodRecognitionTrigger
import com.cysarel.app.domain.analysis.WorkspaceFoodPhoto
import com.cysarel.app.domain.analysis.WorkspaceFoodRecognitionOrchestrator
import com.cysarel.app.domain.analysis.WorkspaceFoodRecognitionOutcome
import com.cysarel.app.domain.auth.PersistedAuthSessionRuntime
import com.cysarel.app.domain.meals.MealType
import java.time.Instant
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Every collaborator except the scope and state is nullable, and a missing one turns its feature
 * into a skip or no-op.
 */
class CalbankAppRuntime(
    private val authSessionRuntime: PersistedAuthSessionRuntime?,
    val authenticatedRemoteSyncRuntime: AuthenticatedRemoteSyncRuntime?,
    private val workspaceFoodRecognitionOrchestrator: WorkspaceFoodRecognitionOrchestrator?,
    private val workspaceFoodWarmupRuntime: WorkspaceFoodWarmupRuntime?,
    private val authenticatedBackgroundWorkScheduler: AuthenticatedBackgroundWorkScheduler?,
    private val appScope: CoroutineScope,
    private val state: StateFlow<CalbankRuntimeState>,
) {

    suspend fun resolveWorkspaceFoodPair(
        before: WorkspaceFoodPhoto?,
        after: WorkspaceFoodPhoto?,
        mealId: UUID?,
        mealType: MealType?,
        languageCode: String?,
        totalWeightGrams: Double?,
    ): WorkspaceFoodRecognitionOutcome? {
        // Returns null without touching the orchestrator when there is no session runtime or the
        // session is not authenticated.
        val authenticated = authSessionRuntime?.let { toAuthenticatedSyncState(it) } as? AuthenticatedSyncState.Authenticated
            ?: return null
        // The result is null when no orchestrator is configured, and null is passed back to the
        // caller.
        val result = workspaceFoodRecognitionOrchestrator?.resolvePair(
            beforePhoto = before,
            afterPhoto = after,
            mealId = mealId,
            ownerUserId = authenticated.ownerUserId,
            mealType = mealType,
            languageCode = languageCode,
            mealTotalWeightGrams = totalWeightGrams,
        )
        // Only outcomes that left queued work wake the background scheduler. Other outcomes return
        // without scheduling anything.
        if (
            result is WorkspaceFoodRecognitionOutcome.FullAnalysisQueued ||
            result is WorkspaceFoodRecognitionOutcome.DeferredPairQueued
        ) {
            authenticatedBackgroundWorkScheduler?.schedule()
        }
        return result
    }

    fun requestWorkspaceFoodRecognitionWarmup(
        trigger: FoodRecognitionTrigger,
    ) {
        // Does nothing when no warmup runtime is configured.
        workspaceFoodWarmupRuntime?.request(trigger)
    }

    /**
     * When mealId is omitted, it is a name-based UUID of "workspace-meal:" plus mediaKey, so every
     * submission of the same mediaKey gets the same meal id.
     */
    suspend fun submitWorkspaceCaloriePhoto(
        mediaKey: String,
        occurredAt: Instant = Instant.now(),
        captureSource: String = "embedded_camera",
        languageCode: String? = null,
        mealId: UUID = UUID.nameUUIDFromBytes("workspace-meal:$mediaKey".toByteArray(Charsets.UTF_8)),
        onJobStored: suspend () -> Unit = {},
    ): AuthenticatedWorkspaceFoodAnalysisIntakeOutcome {
        val authenticated = authSessionRuntime?.let { toAuthenticatedSyncState(it) } as? AuthenticatedSyncState.Authenticated
            ?: return AuthenticatedWorkspaceFoodAnalysisIntakeOutcome.SkippedNotAuthenticated
        // Each call gets a fresh random sourceRef, so repeated submissions of one mediaKey are
        // separate intakes that still share a meal id.
        val result = intakeAuthenticatedWorkspaceFoodAnalysis(
            command = WorkspaceFoodAnalysisIntakeCommand(
                sourceRef = UUID.randomUUID().toString(),
                mealType = mealTypeFor(occurredAt),
                inputSnapshot = AnalysisJobInputSnapshot(
                    mediaKey,
                    null,
                    mealId,
                    authenticated.ownerUserId,
                    occurredAt,
                    captureSource,
                    null,
                    null,
                    true,
                    languageCode,
                    null,
                    null,
                    null,
                ),
            ),
            analysisTaskHandleRefCallbackForStorage = { onJobStored() },
        )
        // Only a job that ran to Completed during intake triggers a sync. Skipped or still-pending
        // intakes leave remote state alone.
        if (
            result is AuthenticatedWorkspaceFoodAnalysisIntakeOutcome.Executed &&
            result.execution == AnalysisJobExecutionOutcome.Completed
        ) {
            // Refresh remote state once the analysis has completed; failures are ignored.
            appScope.launch {
                runCatching {
                    authenticatedRemoteSyncRuntime?.syncCurrentAuthState(forceDeltaIgnoringWatermark = true)
                }
            }
        }
        return result
    }

}
