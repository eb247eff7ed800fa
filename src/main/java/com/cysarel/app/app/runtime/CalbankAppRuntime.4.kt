package com.cysarel.app.app.runtime

import com.cysarel.app.app.lifecycle.AuthenticatedFavoriteWriteSync
import com.cysarel.app.app.lifecycle.AuthenticatedMealWriteSync
import com.cysarel.app.app.lifecycle.AuthenticatedRecipeWriteSync
import com.cysarel.app.app.lifecycle.AuthenticatedSyncState
import com.cysarel.app.app.lifecycle.toAuthenticatedSyncState
import com.cysarel.app.data.local.FoodFavoriteWriteRepository
import com.cysarel.app.data.local.PendingFoodDeletionCommitResult
import com.cysarel.app.data.local.PendingFoodDeletionCommitter
import com.cysarel.app.data.local.PendingSyncIndicatorRepository
import com.cysarel.app.data.local.RecipeFavoriteWriteRepository
import com.cysarel.app.data.local.RecipeLocalRepository
import com.cysarel.app.data.work.AuthenticatedBackgroundWorkScheduler
import com.cysarel.app.domain.auth.PersistedAuthSessionRuntime
import com.cysarel.app.domain.health.HealthConnectMealExportCoordinator
import com.cysarel.app.domain.profile.AuthenticatedProfileEntrySource
import com.cysarel.app.domain.update.AppUpdateReleaseDescriptor
import com.cysarel.app.domain.update.AppUpdateState
import java.time.Instant
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Nullable collaborators are optional: when one is null, the methods that use it do nothing,
 * return null or return false rather than failing.
 */
internal class CalbankAppRuntime(
    private val authSessionRuntime: PersistedAuthSessionRuntime?,
    internal val authenticatedBackgroundWorkScheduler: AuthenticatedBackgroundWorkScheduler?,
    private val appScope: CoroutineScope,
    private val healthConnectMealExporter: HealthConnectMealExportCoordinator?,
    private val mealWriteSync: AuthenticatedMealWriteSync,
    private val recipeWriteSync: AuthenticatedRecipeWriteSync,
    private val favoriteWriteSync: AuthenticatedFavoriteWriteSync,
    private val pendingFoodDeletionCommitter: PendingFoodDeletionCommitter?,
    val foodFavoriteWriteRepository: FoodFavoriteWriteRepository?,
    val recipeFavoriteWriteRepository: RecipeFavoriteWriteRepository?,
    val recipeLocalRepository: RecipeLocalRepository?,
    val pendingSyncIndicators: PendingSyncIndicatorRepository?,
    val canSaveWorkspaceRecipes: Boolean,
    val appUpdateState: StateFlow<AppUpdateState>?,
    val startupAppUpdatePrompt: StateFlow<AppUpdateReleaseDescriptor?>,
    val state: StateFlow<CalbankRuntimeState>,
) {
    private companion object {
        /**
         * With no session runtime, the sync state falls back to SignedOut.
         */
        private fun mealSyncState(runtime: CalbankAppRuntime): AuthenticatedSyncState =
            runtime.authSessionRuntime?.toAuthenticatedSyncState()
                ?: AuthenticatedSyncState.SignedOut

        /**
         * A null scheduler makes scheduling a no-op.
         */
        private fun mealScheduleWork(runtime: CalbankAppRuntime) {
            runtime.authenticatedBackgroundWorkScheduler?.schedule()
        }

        private fun recipeSyncState(runtime: CalbankAppRuntime): AuthenticatedSyncState =
            runtime.authSessionRuntime?.toAuthenticatedSyncState()
                ?: AuthenticatedSyncState.SignedOut

        private fun recipeScheduleWork(runtime: CalbankAppRuntime) {
            runtime.authenticatedBackgroundWorkScheduler?.schedule()
        }

        private fun favoriteSyncState(runtime: CalbankAppRuntime): AuthenticatedSyncState =
            runtime.authSessionRuntime?.toAuthenticatedSyncState()
                ?: AuthenticatedSyncState.SignedOut

        private fun favoriteScheduleWork(runtime: CalbankAppRuntime) {
            runtime.authenticatedBackgroundWorkScheduler?.schedule()
        }
    }

    fun onMealWriteCommitted(owner: UUID) {
        mealWriteSync.onCommitted(owner)
    }

    fun onRecipeWriteCommitted(owner: UUID) {
        recipeWriteSync.onCommitted(owner)
    }

    fun onFavoriteWriteCommitted(owner: UUID) {
        favoriteWriteSync.onCommitted(owner)
    }

    /**
     * Returns null when no committer is configured. The current instant is taken here, so
     * requireDue is judged against the time of this call.
     */
    suspend fun commitPendingFoodDeletion(id: UUID, requireDue: Boolean): PendingFoodDeletionCommitResult? {
        val committer = pendingFoodDeletionCommitter ?: return null
        return committer.commit(id, Instant.now(), requireDue)
    }

    /**
     * False when no committer is configured; otherwise true whenever cancel returns a non-null
     * value.
     */
    suspend fun cancelPendingFoodDeletion(id: UUID): Boolean =
        pendingFoodDeletionCommitter?.cancel(id) != null

    /**
     * Fire-and-forget on [appScope], so the export is not tied to the caller's coroutine.
     */
    internal fun scheduleHealthConnectMealExport(owner: UUID, mealId: UUID) {
        // The coroutine is launched even with no exporter and then does nothing.
        appScope.launch { healthConnectMealExporter?.changed(owner, mealId) }
    }

    internal fun scheduleHealthConnectBackfill() {
        // Without a session runtime or a persisted owner, no backfill is launched.
        val owner = authSessionRuntime?.persistedOwnerUserId ?: return
        appScope.launch { healthConnectMealExporter?.backfill(owner) }
    }

    internal suspend fun handleSessionRestore() {
        // Session restore is always reported with RestoredSession as the profile entry source.
        handleSessionRestore(AuthenticatedProfileEntrySource.RestoredSession)
    }

}
