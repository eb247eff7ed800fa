package com.cysarel.app.app.runtime

import com.cysarel.app.app.lifecycle.AuthenticatedBackgroundWorkActionResult
import com.cysarel.app.app.lifecycle.AuthenticatedBackgroundWorkActionRunner
import com.cysarel.app.app.lifecycle.AuthenticatedBackgroundWorkExecutor
import com.cysarel.app.app.lifecycle.AuthenticatedBackgroundWorkResult
import com.cysarel.app.app.lifecycle.toAuthenticatedSyncState
import com.cysarel.app.core.logging.AppLogger
import com.cysarel.app.data.files.FoodImageBitmapLoader
import com.cysarel.app.data.local.AccountDeletionStatusRecoveryOutcome
import com.cysarel.app.data.local.AnalysisJobExecutionOutcome
import com.cysarel.app.data.local.CalbankLocalDataGraph
import com.cysarel.app.data.local.MyDayLocalRepository
import com.cysarel.app.data.local.RecipeVisionRecoveryOutcome
import com.cysarel.app.domain.auth.PersistedAuthSessionRuntime
import com.cysarel.app.domain.meals.MyDayTimeline
import com.cysarel.app.domain.meals.selectMyDayBootstrapTimelines
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.util.UUID

/**
 * Several collaborators may be null. Each use below then falls back to Skipped, Completed or an
 * empty result instead of failing.
 */
class CalbankAppRuntime(
    val authSessionRuntime: PersistedAuthSessionRuntime?,
    val localDataGraph: CalbankLocalDataGraph?,
    val remoteGatewayGraph: CalbankRemoteGatewayGraph?,
    val authenticatedRemoteSyncRuntime: AuthenticatedRemoteSyncRuntime?,
    val myDayLocalRepository: MyDayLocalRepository,
    private val foodImageBitmapLoader: FoodImageBitmapLoader?,
    private val appLogger: AppLogger
) {
    /**
     * With an owner, minusDays(29) through today spans 30 inclusive days. A null localDataGraph
     * yields an empty list.
     */
    private suspend fun prewarmMyDayTimeline(ownerUserId: UUID?): List<MyDayTimeline> {
        // "Today" follows the device's current time zone.
        val reference = LocalDate.now(ZoneId.systemDefault())
        // Without an owner only today's timeline is prewarmed, so the result holds at most one
        // entry.
        if (ownerUserId == null) {
            localDataGraph?.myDayLocalRepository?.prewarmTimeline(reference, null)
            // Empty when nothing was cached for today.
            return listOfNotNull(localDataGraph?.myDayLocalRepository?.cachedTimeline(reference))
        }
        // Thirty-day window ending today.
        return localDataGraph?.myDayLocalRepository
            ?.prewarmTimelineWindow(reference.minusDays(29), reference, ownerUserId)
            .orEmpty()
    }

    private suspend fun preloadMyDayBootstrapImages(timelines: List<MyDayTimeline>) {
        // URLs are flattened in timeline order with duplicates kept. Only timelines chosen by
        // selectMyDayBootstrapTimelines are covered.
        val pictureUrls = selectMyDayBootstrapTimelines(timelines)
            .asSequence()
            .flatMap { timeline -> timeline.groups.asSequence() }
            .flatMap { group -> group.foods.asSequence() }
            .flatMap { food -> food.pictureUrls.asSequence() }
            .toList()
        // With no loader this does nothing.
        foodImageBitmapLoader?.preload(pictureUrls, 112, 112)
    }

    suspend fun runAuthenticatedBackgroundWork(now: Instant = Instant.now()): AuthenticatedBackgroundWorkResult {
        // Without a session runtime or remote gateway graph, no work runs.
        val authSessionRuntime = authSessionRuntime ?: return AuthenticatedBackgroundWorkResult.Skipped
        val remoteGatewayGraph = remoteGatewayGraph ?: return AuthenticatedBackgroundWorkResult.Skipped
        // Sync always reports Completed, even when authenticatedRemoteSyncRuntime is null.
        return AuthenticatedBackgroundWorkExecutor(
            authSessionWork = authSessionRuntime.authSessionWork(),
            authSessionWorkWithGateway = authSessionRuntime.authSessionWorkWithGateway(remoteGatewayGraph),
            actionRunner = AuthenticatedBackgroundWorkActionRunner(
                refreshSyncState = { authSessionRuntime.toAuthenticatedSyncState() },
                runAuthenticatedSync = {
                    authenticatedRemoteSyncRuntime?.syncCurrentAuthState(true)
                    AuthenticatedBackgroundWorkActionResult.Completed
                },
                runAccountDeletionStatusRecovery = {
                    when (authenticatedAccountDeletionStatusRecovery?.recoverCurrentAuthenticatedOwner()) {
                        // Only a transport failure asks for a retry. Any other outcome, or a null
                        // recovery, counts as Completed.
                        AccountDeletionStatusRecoveryOutcome.TransportFailure -> AuthenticatedBackgroundWorkActionResult.Retry
                        else -> AuthenticatedBackgroundWorkActionResult.Completed
                    }
                },
                runAnalysisJobRecovery = {
                    val runs = authenticatedAnalysisJobRecovery?.recoverCurrentAuthenticatedOwner().orEmpty()
                    if (runs.any { it.outcome == AnalysisJobExecutionOutcome.DeferredForRecovery }) {
                        // One deferred run is enough to retry. An empty or null result completes.
                        AuthenticatedBackgroundWorkActionResult.Retry
                    } else {
                        AuthenticatedBackgroundWorkActionResult.Completed
                    }
                },
                runRecipeVisionJobRecovery = {
                    val runs = authenticatedRecipeVisionJobRecovery?.recoverCurrentAuthenticatedOwner().orEmpty()
                    if (runs.any { it.outcome == RecipeVisionRecoveryOutcome.Deferred }) {
                        // Same rule as analysis recovery, keyed on Deferred.
                        AuthenticatedBackgroundWorkActionResult.Retry
                    } else {
                        AuthenticatedBackgroundWorkActionResult.Completed
                    }
                },
                appLogger = appLogger
            )
        ).execute(now)
    }
}
