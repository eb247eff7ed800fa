/*
 * Builds and exposes the signed-in sync machinery. The companion factory connects local database
 * repositories and remote gateways into orchestrators for profile, meals, recipes and favorites,
 * and also creates the access-snapshot and linked-email runtimes. The meal, recipe and favorite
 * sync lambdas each run under their own Mutex. Each calls its orchestrator only while
 * currentState() still equals Authenticated for the requested owner, and throws a retryable
 * exception when the result's retryableCount is above zero. An AuthenticatedRemoteSyncAction
 * bundles the per-area callbacks and becomes the synchronize function of an
 * AuthenticatedSyncCoordinator. The instance methods mostly delegate to these pieces, and callers
 * set the initialMealSyncPending flag that the meal lambda clears.
 */
package com.cysarel.app.app.runtime

import android.content.Context
import com.cysarel.app.app.lifecycle.AccessSnapshotRefreshCoordinator
import com.cysarel.app.app.lifecycle.AuthenticatedFavoriteSyncRuntime
import com.cysarel.app.app.lifecycle.AuthenticatedLinkedEmailRuntime
import com.cysarel.app.app.lifecycle.AuthenticatedRecipeSyncRuntime
import com.cysarel.app.app.lifecycle.AuthenticatedRemoteSyncAction
import com.cysarel.app.app.lifecycle.AuthenticatedSyncCoordinator
import com.cysarel.app.app.lifecycle.AuthenticatedSyncState
import com.cysarel.app.core.logging.AppLogger
import com.cysarel.app.data.local.CalbankLocalDataGraph
import com.cysarel.app.data.local.FavoriteCanonicalDownloadRepository
import com.cysarel.app.data.local.FavoriteCanonicalOutboxExecutor
import com.cysarel.app.data.local.FavoriteCanonicalRefresh
import com.cysarel.app.data.local.FavoriteCanonicalSyncOrchestrator
import com.cysarel.app.data.local.FoodImageMealUploadReadiness
import com.cysarel.app.data.local.FoodImageSyncOutboxExecutor
import com.cysarel.app.data.local.InteractionStoreFavoriteCanonicalProjectionMirror
import com.cysarel.app.data.local.MealCanonicalCursorRepository
import com.cysarel.app.data.local.MealCanonicalDownloadRepository
import com.cysarel.app.data.local.MealCanonicalOutboxExecutor
import com.cysarel.app.data.local.MealCanonicalRefresh
import com.cysarel.app.data.local.MealSyncOrchestrator
import com.cysarel.app.data.local.MealSyncRetryableException
import com.cysarel.app.data.local.MyDayLocalInteractionStore
import com.cysarel.app.data.local.ProfileLocalRepository
import com.cysarel.app.data.local.ProfileSyncOrchestrator
import com.cysarel.app.data.local.RecipeCanonicalClaimRepository
import com.cysarel.app.data.local.RecipeCanonicalDownloadRepository
import com.cysarel.app.data.local.RecipeCanonicalOutboxExecutor
import com.cysarel.app.data.local.RecipeCanonicalRefresh
import com.cysarel.app.data.local.RecipeCanonicalSyncOrchestrator
import com.cysarel.app.data.local.RecipeLocalInteractionStore
import com.cysarel.app.data.local.SharedPreferencesAccessSnapshotCache
import com.cysarel.app.domain.access.AccessSnapshotRefreshTrigger
import com.cysarel.app.domain.access.AccessSnapshotRuntime
import java.time.Clock
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Instances come only from create, so every dependency passed to the private constructor is built
 * and connected in one place.
 */
class AuthenticatedRemoteSyncRuntime private constructor(
    private val syncCoordinator: AuthenticatedSyncCoordinator,
    private val favoriteSyncRuntime: AuthenticatedFavoriteSyncRuntime,
    private val recipeSyncRuntime: AuthenticatedRecipeSyncRuntime,
    val accessSnapshotRuntime: AccessSnapshotRuntime,
    val accessSnapshotRefreshCoordinator: AccessSnapshotRefreshCoordinator,
    val linkedEmailRuntime: AuthenticatedLinkedEmailRuntime,
    private val initialMealSyncPendingState: MutableStateFlow<Boolean>,
    private val syncMeal: suspend (UUID) -> Unit,
) {
    /**
     * A read-only view of the pending flag; only beginInitialMealSync, cancelInitialMealSync and
     * the meal lambda write the backing MutableStateFlow.
     */
    val initialMealSyncPending: StateFlow<Boolean> = initialMealSyncPendingState.asStateFlow()

    /**
     * Runs the same lambda the sync action uses for meals, so it shares the meal mutex and the
     * owner check. It does nothing if owner is not the current authenticated user.
     */
    suspend fun syncMealForOwner(owner: UUID) {
        syncMeal(owner)
    }

    /**
     * Once set, the flag stays true until a meal sync attempt for the current owner finishes,
     * whether it succeeds or throws, or until cancelInitialMealSync is called.
     */
    fun beginInitialMealSync() {
        initialMealSyncPendingState.value = true
    }

    fun cancelInitialMealSync() {
        initialMealSyncPendingState.value = false
    }

    /**
     * Unlike the other sync entry points here, force defaults to false.
     */
    suspend fun syncCurrentAuthState(force: Boolean = false) {
        syncCoordinator.syncCurrentAuthState(force)
    }

    /**
     * Makes the same single favorite-runtime call as syncCurrentFavorites.
     */
    suspend fun syncCurrentFoodFavoritesState(force: Boolean = true) {
        favoriteSyncRuntime.syncCurrentFavoriteState(force)
    }

    // Favorites are synced again after the recipe sync.
    suspend fun syncCurrentRecipeState(force: Boolean = true) {
        // If the recipe sync throws, the favorite sync on the next line is skipped and the
        // exception reaches the caller.
        recipeSyncRuntime.syncCurrentRecipeState(force)
        favoriteSyncRuntime.syncCurrentFavoriteState(force)
    }

    suspend fun syncCurrentFavorites(force: Boolean = true) {
        favoriteSyncRuntime.syncCurrentFavoriteState(force)
    }

    /**
     * Unlike syncCurrentRecipeState, this does not run a favorite sync afterwards.
     */
    suspend fun syncCurrentRecipes(force: Boolean = true) {
        recipeSyncRuntime.syncCurrentRecipes(force)
    }

    suspend fun handleExplicitSignOut(ownerUserId: UUID) {
        // The try/finally clears the linked-email state even when the access coordinator throws;
        // that exception still propagates after the cleanup.
        try {
            accessSnapshotRefreshCoordinator.handleExplicitSignOut(ownerUserId)
        } finally {
            linkedEmailRuntime.handleSignedOut()
        }
    }

    companion object {
        fun create(
            context: Context,
            local: CalbankLocalDataGraph,
            remote: CalbankRemoteGatewayGraph,
            currentState: () -> AuthenticatedSyncState,
            appScope: CoroutineScope,
            logger: AppLogger? = null,
            clock: Clock = Clock.systemUTC(),
        ): AuthenticatedRemoteSyncRuntime {
            // The application context, not the caller's context, is handed to the
            // SharedPreferences cache and the interaction stores, which live as long as the
            // runtime.
            val applicationContext = context.applicationContext
            // Shared by the refresh coordinator, the sync action's access callback and the public
            // property, so all of them see one snapshot runtime.
            val accessSnapshotRuntime =
                AccessSnapshotRuntime(
                    fetcher = remote.accessSnapshot,
                    cache = SharedPreferencesAccessSnapshotCache(applicationContext),
                    logger = logger,
                )
            // The coordinator receives the same currentState supplier and the app-wide scope, so
            // any work it launches is tied to appScope rather than to a caller.
            val accessSnapshotRefreshCoordinator =
                AccessSnapshotRefreshCoordinator(
                    accessSnapshotRuntime = accessSnapshotRuntime,
                    currentAuthState = currentState,
                    appScope = appScope,
                    clock = clock,
                )
            val linkedEmailRuntime =
                AuthenticatedLinkedEmailRuntime(
                    remote = remote.linkedEmail,
                    logger = logger,
                )
            val profileSyncOrchestrator =
                ProfileSyncOrchestrator(
                    local = ProfileLocalRepository(local.database.profileDao()),
                    remote = remote.profile,
                    logger = logger,
                )
            // The meal orchestrator receives this executor as imageOutbox, and
            // FoodImageMealUploadReadiness reads the same outbox DAO, so meal uploads can consult
            // image upload state.
            val foodImageSyncOutboxExecutor =
                FoodImageSyncOutboxExecutor(
                    dao = local.database.foodImageSyncOutboxDao(),
                    gateway = remote.foodAnalysisImageStorage,
                    logger = logger,
                )
            // One cursor instance is given both to MealCanonicalRefresh and to the orchestrator,
            // so both read and write the same cursor object.
            val mealCanonicalCursorRepository = MealCanonicalCursorRepository(local.database)
            val mealSyncOrchestrator =
                MealSyncOrchestrator(
                    outbox =
                        MealCanonicalOutboxExecutor(
                            database = local.database,
                            remote = remote.mealMutation,
                            readiness = FoodImageMealUploadReadiness(local.database.foodImageSyncOutboxDao()),
                        ),
                    refresh =
                        MealCanonicalRefresh(
                            cursor = mealCanonicalCursorRepository,
                            local = MealCanonicalDownloadRepository(local.database),
                            remote = remote.mealCanonicalRead,
                        ),
                    cursor = mealCanonicalCursorRepository,
                    imageOutbox = foodImageSyncOutboxExecutor,
                )
            // The same download repository serves as the refresh target and as the orchestrator's
            // local, keeping both views of recipe data on one instance.
            val recipeCanonicalDownloadRepository = RecipeCanonicalDownloadRepository(local.database)
            val recipeSyncOrchestrator =
                RecipeCanonicalSyncOrchestrator(
                    claim = RecipeCanonicalClaimRepository(local.database),
                    outbox =
                        RecipeCanonicalOutboxExecutor(
                            database = local.database,
                            remote = remote.recipeCanonical,
                            coverStorage = remote.recipeCoverStorage,
                        ),
                    refresh =
                        RecipeCanonicalRefresh(
                            local = recipeCanonicalDownloadRepository,
                            remote = remote.recipeCanonical,
                        ),
                    local = recipeCanonicalDownloadRepository,
                )
            // The mirror is built from both the food (MyDay) and recipe interaction stores, which
            // is why one favorite orchestrator covers both kinds of favorites.
            val favoriteCanonicalDownloadRepository =
                FavoriteCanonicalDownloadRepository(
                    database = local.database,
                    mirror =
                        InteractionStoreFavoriteCanonicalProjectionMirror(
                            food = MyDayLocalInteractionStore(applicationContext),
                            recipe = RecipeLocalInteractionStore(applicationContext),
                        ),
                )
            // The outbox, the refresh and the orchestrator all share
            // favoriteCanonicalDownloadRepository.
            val favoriteSyncOrchestrator =
                FavoriteCanonicalSyncOrchestrator(
                    outbox =
                        FavoriteCanonicalOutboxExecutor(
                            database = local.database,
                            remote = remote.favoriteCanonical,
                            local = favoriteCanonicalDownloadRepository,
                        ),
                    refresh =
                        FavoriteCanonicalRefresh(
                            local = favoriteCanonicalDownloadRepository,
                            remote = remote.favoriteCanonical,
                        ),
                    local = favoriteCanonicalDownloadRepository,
                )
            // Serialises favorite syncs; a second call waits for the first to finish instead of
            // running alongside it.
            val favoriteSyncMutex = Mutex()
            val favoriteSyncRuntime =
                AuthenticatedFavoriteSyncRuntime(
                    currentState = currentState,
                    syncFavorites = { owner ->
                        favoriteSyncMutex.withLock {
                            // The check runs after the lock is acquired. If the user signed out or
                            // switched accounts while the call waited, the state no longer equals
                            // Authenticated(owner) and the call returns without syncing.
                            if (currentState() == AuthenticatedSyncState.Authenticated(owner)) {
                                // clock.instant() is read inside the lock, so the timestamp
                                // reflects when this sync actually starts.
                                val result = favoriteSyncOrchestrator.sync(owner, clock.instant())
                                // For example, a result with retryableCount 2 throws
                                // FavoriteSyncRetryableException(2), while a count of 0 returns
                                // normally.
                                if (result.retryableCount > 0) {
                                    throw FavoriteSyncRetryableException(result.retryableCount)
                                }
                            }
                        }
                    },
                )
            // This mutex is separate from the favorite mutex, so a recipe sync and a favorite sync
            // can run at the same time; only two recipe syncs exclude each other.
            val recipeSyncMutex = Mutex()
            val recipeSyncRuntime =
                AuthenticatedRecipeSyncRuntime(
                    currentState = currentState,
                    syncRecipes = { owner ->
                        recipeSyncMutex.withLock {
                            if (currentState() == AuthenticatedSyncState.Authenticated(owner)) {
                                val result = recipeSyncOrchestrator.sync(owner, clock.instant())
                                if (result.retryableCount > 0) {
                                    // As with favorites, any retryable count above zero becomes an
                                    // exception carrying that count.
                                    throw RecipeSyncRetryableException(result.retryableCount)
                                }
                            }
                        }
                    },
                )
            val mealSyncMutex = Mutex()
            // Starts false, so nothing is pending until beginInitialMealSync sets it.
            val initialMealSyncPending = MutableStateFlow(false)
            // The initial-sync flag is cleared after any sync attempt for the
            // signed-in owner, whether it succeeds or fails.
            val syncMeal: suspend (UUID) -> Unit = { owner ->
                mealSyncMutex.withLock {
                    // The owner check sits outside the try, so a call for a non-current owner
                    // leaves the pending flag unchanged.
                    if (currentState() == AuthenticatedSyncState.Authenticated(owner)) {
                        try {
                            val result = mealSyncOrchestrator.sync(owner, clock.instant())
                            if (result.retryableCount > 0) {
                                // This throw happens inside the try, so the finally below still
                                // clears the flag before the exception leaves the lambda.
                                throw MealSyncRetryableException(result.retryableCount)
                            }
                        } finally {
                            initialMealSyncPending.value = false
                        }
                    }
                }
            }
            // Each callback covers one sync area. The access callback activates the owner,
            // hydrates the snapshot runtime, and then refreshes with the AuthChanged trigger, in
            // that order.
            val syncAction =
                AuthenticatedRemoteSyncAction(
                    access = { owner ->
                        accessSnapshotRefreshCoordinator.activateOwner(owner)
                        accessSnapshotRuntime.hydrate(owner)
                        accessSnapshotRefreshCoordinator.refresh(
                            ownerUserId = owner,
                            trigger = AccessSnapshotRefreshTrigger.AuthChanged,
                        )
                    },
                    profile = { owner ->
                        profileSyncOrchestrator.sync(owner)
                    },
                    linkedEmail = { owner ->
                        linkedEmailRuntime.refresh(owner)
                    },
                    meal = syncMeal,
                    recipe = {
                        recipeSyncRuntime.syncRecipesForCurrentAuthState()
                    },
                    // One favorite orchestrator syncs food and recipe favorites together.
                    foodFavorites = {
                        favoriteSyncRuntime.syncCurrentFavoriteState()
                    },
                    recipeFavorites = {
                        // Nothing to do here.
                    },
                    signedOut = {
                        accessSnapshotRefreshCoordinator.handleSignedOut()
                        linkedEmailRuntime.handleSignedOut()
                    },
                    logger = logger,
                )
            // The coordinator is given syncAction::execute as its synchronize function, so
            // syncCurrentAuthState reaches every callback above through this action.
            return AuthenticatedRemoteSyncRuntime(
                syncCoordinator = AuthenticatedSyncCoordinator(
                    currentState = currentState,
                    synchronize = syncAction::execute,
                ),
                favoriteSyncRuntime = favoriteSyncRuntime,
                recipeSyncRuntime = recipeSyncRuntime,
                accessSnapshotRuntime = accessSnapshotRuntime,
                accessSnapshotRefreshCoordinator = accessSnapshotRefreshCoordinator,
                linkedEmailRuntime = linkedEmailRuntime,
                initialMealSyncPendingState = initialMealSyncPending,
                syncMeal = syncMeal,
            )
        }
    }
}
