package com.cysarel.app.app.runtime

import com.cysarel.app.app.lifecycle.AuthenticatedSyncState
import com.cysarel.app.app.lifecycle.AuthenticatedWorkspaceFoodAnalysisIntakeOutcome
import com.cysarel.app.app.lifecycle.AuthenticatedWorkspaceFoodAnalysisIntakeRuntime
import com.cysarel.app.app.lifecycle.WorkspaceFoodAnalysisIntakeCommand
import com.cysarel.app.app.lifecycle.toAuthenticatedSyncState
import com.cysarel.app.data.work.AuthenticatedBackgroundWorkScheduler
import com.cysarel.app.domain.analysis.LocalAnalysisJobRecord
import com.cysarel.app.domain.auth.PersistedAuthSessionRuntime
import java.time.Instant
import java.util.UUID
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow

class CalbankAppRuntime(
    private val appScope: CoroutineScope,
    private val authSessionRuntime: PersistedAuthSessionRuntime?,
    private val authenticatedBackgroundWorkScheduler: AuthenticatedBackgroundWorkScheduler?,
    private val authenticatedWorkspaceFoodAnalysisIntakeRuntime: AuthenticatedWorkspaceFoodAnalysisIntakeRuntime?,
) {
    private val _analysisJobsRevision = MutableStateFlow(0)

    suspend fun intakeAuthenticatedWorkspaceFoodAnalysis(
        command: WorkspaceFoodAnalysisIntakeCommand,
        onJobStored: suspend (LocalAnalysisJobRecord) -> Unit = {},
    ): AuthenticatedWorkspaceFoodAnalysisIntakeOutcome? {
        // Returns null when there is no intake runtime or submit yields no outcome; nothing is
        // scheduled then.
        val runtime = authenticatedWorkspaceFoodAnalysisIntakeRuntime ?: return null
        val outcome = runtime.submit(command) { job ->
            _analysisJobsRevision.value += 1
            onJobStored(job)
        } ?: return null

        if (outcome.requiresBackgroundRecovery()) {
            // A missing scheduler skips recovery scheduling.
            authenticatedBackgroundWorkScheduler?.schedule()
        }

        return outcome
    }

    /**
     * By default mealId is a name-based UUID of "workspace-meal:" plus mediaKey, so repeated calls
     * with the same mediaKey reuse one meal id.
     */
    suspend fun startWorkspaceCaloriePhoto(
        mediaKey: String,
        occurredAt: Instant = Instant.now(),
        captureSource: String = "embedded_camera",
        languageCode: String? = null,
        mealId: UUID = UUID.nameUUIDFromBytes("workspace-meal:$mediaKey".toByteArray()),
        onJobStored: suspend () -> Unit = {},
    ): AuthenticatedWorkspaceFoodAnalysisIntakeOutcome? {
        // A missing session runtime counts as not authenticated.
        if (authSessionRuntime?.let { toAuthenticatedSyncState(sessionRuntime = it) } !is AuthenticatedSyncState.Authenticated) {
            return AuthenticatedWorkspaceFoodAnalysisIntakeOutcome.SkippedNotAuthenticated
        }
        // A missing intake runtime is also reported as SkippedNotAuthenticated, not as null.
        if (authenticatedWorkspaceFoodAnalysisIntakeRuntime == null) {
            return AuthenticatedWorkspaceFoodAnalysisIntakeOutcome.SkippedNotAuthenticated
        }

        // The submission runs in the app scope so it outlives the caller; the caller awaits its outcome.
        val outcome = CompletableDeferred<AuthenticatedWorkspaceFoodAnalysisIntakeOutcome?>()
        appScope.launch {
            runCatching {
                submitWorkspaceCaloriePhoto(
                    mediaKey = mediaKey,
                    occurredAt = occurredAt,
                    captureSource = captureSource,
                    languageCode = languageCode,
                    mealId = mealId,
                    onJobStored = {
                        onJobStored()
                    },
                )
            }.onSuccess { submittedOutcome ->
                if (!outcome.isCompleted) {
                    outcome.complete(submittedOutcome)
                }
            }.onFailure(outcome::completeExceptionally)
        }
        // await rethrows any failure from the launched submission; cancelling the caller stops
        // only this wait, and the launched submission keeps running in appScope.
        return outcome.await()
    }
}
