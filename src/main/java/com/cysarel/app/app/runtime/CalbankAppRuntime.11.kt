package com.cysarel.app.app.runtime

import com.cysarel.app.app.lifecycle.AuthenticatedRecipeVisionJobSubmissionOutcome
import com.cysarel.app.app.lifecycle.AuthenticatedRecipeVisionJobSubmissionRuntime
import com.cysarel.app.app.lifecycle.AuthenticatedSyncState
import com.cysarel.app.app.lifecycle.AuthenticatedWorkspaceFoodAnalysisIntakeOutcome
import com.cysarel.app.app.lifecycle.OAuthAuthorizationLaunchResult
import com.cysarel.app.app.lifecycle.OAuthCallbackPlatformBridge
import com.cysarel.app.app.lifecycle.WorkspaceFoodAnalysisIntakeCommand
import com.cysarel.app.app.lifecycle.toAuthenticatedSyncState
import com.cysarel.app.data.local.AnalysisJobExecutionOutcome
import com.cysarel.app.data.local.CalbankLocalDataGraph
import com.cysarel.app.data.work.AuthenticatedBackgroundWorkScheduler
import com.cysarel.app.domain.analysis.AnalysisJobInputSnapshot
import com.cysarel.app.domain.auth.OAuthAuthorizationConfiguration
import com.cysarel.app.domain.auth.OAuthProvider
import com.cysarel.app.domain.auth.PersistedAuthSessionRuntime
import com.cysarel.app.domain.meals.MealType
import com.cysarel.app.domain.scale.WorkspaceScaleAdapter
import com.cysarel.app.domain.workspace.LocalRecipeVisionJob
import com.cysarel.app.domain.workspace.LocalRecipeVisionResult
import com.cysarel.app.domain.workspace.RecipeVisionJobSnapshot
import com.cysarel.app.domain.workspace.RecipeVisionRequestIdentity
import java.time.Instant
import java.time.ZoneId
import java.time.ZonedDateTime
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class CalbankAppRuntime private constructor(
    private val appScope: CoroutineScope,
    private val workspaceScaleAdapter: WorkspaceScaleAdapter,
    val state: StateFlow<CalbankRuntimeState>,
    val authenticatedRemoteSyncRuntime: AuthenticatedRemoteSyncRuntime?,
    private val authSessionRuntime: PersistedAuthSessionRuntime?,
    private val authenticatedRecipeVisionJobSubmissionRuntime: AuthenticatedRecipeVisionJobSubmissionRuntime?,
    private val authenticatedBackgroundWorkScheduler: AuthenticatedBackgroundWorkScheduler?,
    private val oauthCallbackPlatformBridge: OAuthCallbackPlatformBridge?,
    private val localDataGraph: CalbankLocalDataGraph?,
) {
    suspend fun submitWorkspaceCaloriePair(
        beforeMediaKey: String,
        afterMediaKey: String,
        occurredAt: Instant,
        captureSource: String?,
        languageCode: String,
        totalWeightGrams: Double?,
        mealId: UUID?,
        onJobStored: suspend () -> Unit,
    ): AuthenticatedWorkspaceFoodAnalysisIntakeOutcome {
        // The sign-in check runs before the key checks, so a signed-out caller gets
        // SkippedNotAuthenticated even with blank keys instead of an exception.
        val authenticated = authSessionRuntime?.toAuthenticatedSyncState() as? AuthenticatedSyncState.Authenticated
            ?: return AuthenticatedWorkspaceFoodAnalysisIntakeOutcome.SkippedNotAuthenticated
        // A blank key throws IllegalArgumentException rather than returning an outcome.
        require(beforeMediaKey.isNotBlank()) { "beforeMediaKey must not be blank" }
        require(afterMediaKey.isNotBlank()) { "afterMediaKey must not be blank" }

        // A new random identity is made on every call, so a retried submission creates a separate
        // job rather than reusing the first one.
        val identity = UUID.randomUUID().toString()
        val command = WorkspaceFoodAnalysisIntakeCommand(
            identity,
            mealTypeFor(occurredAt),
            AnalysisJobInputSnapshot(
                beforeMediaKey,
                afterMediaKey,
                mealId,
                authenticated.ownerUserId,
                occurredAt,
                captureSource,
                totalWeightGrams,
                null,
                true,
                languageCode,
            ),
        )
        val outcome = intakeAuthenticatedWorkspaceFoodAnalysis(
            command = command,
            onJobStored = {
                onJobStored()
            },
        )
        // Only an Executed intake whose execution Completed goes on to sync; every other outcome
        // is returned as-is.
        if (
            outcome !is AuthenticatedWorkspaceFoodAnalysisIntakeOutcome.Executed ||
            outcome.execution != AnalysisJobExecutionOutcome.Completed
        ) {
            return outcome
        }
        // Completed analyses trigger a best-effort remote sync in the background.
        appScope.launch {
            // Failures are swallowed so a sync error never reaches appScope or the caller.
            runCatching {
                authenticatedRemoteSyncRuntime?.syncCurrentAuthState(true)
            }
        }
        return outcome
    }

    /**
     * Buckets by the hour in the device's current zone, so the same instant can land in different
     * meals on different devices. Hours 15–16 and 21–05 fall through to Snack; for example, 15:30
     * local is Snack and 10:59 is Breakfast.
     */
    private fun mealTypeFor(occurredAt: Instant): MealType {
        val hour = ZonedDateTime.ofInstant(occurredAt, ZoneId.systemDefault()).hour
        return when (hour) {
            in 6..10 -> MealType.Breakfast
            in 11..14 -> MealType.Lunch
            in 17..20 -> MealType.Dinner
            else -> MealType.Snack
        }
    }

    suspend fun recipeVisionJob(
        ownerUserId: UUID,
        identity: RecipeVisionRequestIdentity,
    ): LocalRecipeVisionJob? =
        localDataGraph?.recipeVisionJobLocalRepository?.jobFor(
            ownerUserId,
            identity,
        )

    /**
     * Gives an empty list when the local graph or repository is absent.
     */
    suspend fun recipeIngredientJobsForMedia(
        ownerUserId: UUID,
        mediaKey: String,
    ): List<LocalRecipeVisionJob> =
        localDataGraph?.recipeVisionJobLocalRepository?.ingredientJobsForMedia(
            ownerUserId = ownerUserId,
            mediaKey = mediaKey,
        ).orEmpty()

    suspend fun recipeVisionResult(job: LocalRecipeVisionJob): LocalRecipeVisionResult? =
        localDataGraph?.recipeVisionResultLocalRepository?.resultFor(job)

    /**
     * Returns null when no submission runtime exists. A recovery job is scheduled only when the
     * outcome asks for it.
     */
    suspend fun submitAuthenticatedRecipeVisionJob(snapshot: RecipeVisionJobSnapshot): AuthenticatedRecipeVisionJobSubmissionOutcome? =
        authenticatedRecipeVisionJobSubmissionRuntime
            ?.submit(snapshot)
            ?.also { outcome ->
                if (outcome.requiresBackgroundRecovery()) {
                    authenticatedBackgroundWorkScheduler?.schedule()
                }
            }

    /**
     * The scope is cancelled before the database is closed so launched syncs stop being started
     * first. After this the runtime cannot launch work again.
     */
    internal fun closeAfterBackgroundWorker() {
        workspaceScaleAdapter.close()
        appScope.cancel()
        localDataGraph?.database?.close()
    }

    /**
     * Only the scale adapter is released here; appScope and the database stay open.
     */
    fun close() {
        workspaceScaleAdapter.close()
    }

    suspend fun beginOAuthAuthorization(configuration: OAuthAuthorizationConfiguration): OAuthAuthorizationLaunchResult? =
        oauthCallbackPlatformBridge?.begin(configuration)

    suspend fun beginGoogleOAuthAuthorization(): OAuthAuthorizationLaunchResult? =
        beginOAuthAuthorization(OAuthProvider.Google)
}
