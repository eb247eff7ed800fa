package com.cysarel.app.app.runtime

import android.content.Intent
import com.cysarel.app.app.lifecycle.AuthenticatedProfileEntryRuntime
import com.cysarel.app.app.lifecycle.OAuthAuthorizationLaunchResult
import com.cysarel.app.app.lifecycle.OAuthCallbackPlatformBridge
import com.cysarel.app.app.navigation.RootModalCoordinator
import com.cysarel.app.app.navigation.RootModalRoute
import com.cysarel.app.core.logging.AppLogger
import com.cysarel.app.data.auth.SupabaseAppleOAuthConfiguration
import com.cysarel.app.data.auth.SupabaseGoogleOAuthConfiguration
import com.cysarel.app.data.local.CalbankLocalDataGraph
import com.cysarel.app.domain.auth.LocalAuthSessionState
import com.cysarel.app.domain.auth.OAuthFlowResult
import com.cysarel.app.domain.auth.OAuthProvider
import com.cysarel.app.domain.auth.PersistedAuthSessionRuntime
import com.cysarel.app.domain.profile.AuthenticatedProfileEntrySource
import com.cysarel.app.domain.workspace.RecipeWorkspaceSaveRequest
import com.cysarel.app.features.entry.AppEntryFlowCoordinator
import com.cysarel.app.features.entry.OAuthLaunchFailure
import java.time.Instant
import java.util.UUID
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class CalbankAppRuntime internal constructor(
    val localDataGraph: CalbankLocalDataGraph?,
    val remoteGatewayGraph: CalbankRemoteGatewayGraph?,
    private val remoteEnvironment: CalbankRemoteEnvironmentLoadResult,
    private val oauthCallbackPlatformBridge: OAuthCallbackPlatformBridge?,
    val appLogger: AppLogger?,
    private val initialStartState: AppStartState,
    private val onboardingRepository: OnboardingCompletionRepository?,
    private val pantryRepository: SettledPantryRepository?,
    private val recipeWorkspaceRequestGateway: RecipeWorkspaceRequestGateway?,
    private val pantryScanRequestGateway: PantryScanRequestGateway?,
    private val pantryScanApplyRepository: PantryScanApplyRepository?,
    private val onboardingDraftCacheRepository: OnboardingDraftCacheRepository?,
    private val directRecipeSearchRepository: DirectRecipeSearchRepository?,
    val authSessionRuntime: PersistedAuthSessionRuntime?,
    private val authenticatedMembershipRepository: AuthenticatedMembershipRepository?,
    private val authenticatedProfileEntryRuntime: AuthenticatedProfileEntryRuntime?,
    private val authenticatedAccountDataRuntime: AuthenticatedAccountDataRuntime?,
    private val appScope: CoroutineScope,
    private val rootModalCoordinator: RootModalCoordinator,
    private val appEntryFlowCoordinator: AppEntryFlowCoordinator?,
) {
    private val authSessionStartupRestoreOutcomeState =
        MutableStateFlow(AuthSessionStartupRestoreOutcome.NotRequested)
    private val selectedHomeDestinationState = MutableStateFlow(AppHomeDestination.VisualPantry)
    private val selectedMyRecipesPanelState = MutableStateFlow(MyRecipesPanel.Active)
    private val visualPantryViewState = MutableStateFlow<VisualPantryState>(VisualPantryState.Idle)
    private val activePantryScanCommitFlowState =
        MutableStateFlow<PantryScanCommitFlowUiState?>(null)
    private val localAuthContinuityLossState = MutableStateFlow<String?>(null)
    private val recipeDraftState = MutableStateFlow<RecipeDraftState?>(null)
    private val activeRecipeWorkspaceDialogState =
        MutableStateFlow<RecipeWorkspaceDialog?>(null)
    private val deletingRecipeIdsState = MutableStateFlow<Set<UUID>>(emptySet())
    private val directRecipeFlowStateHolder = DirectRecipeFlowStateHolder()
    private val directRecipeFlowState =
        directRecipeFlowStateHolder.state.asStateFlow()
    /**
     * Held atomically so the current refresh job can be swapped without a lock.
     */
    private val remoteRecipeRefreshJobState = AtomicReference<Job?>()
    private var onboardingPantryIdentifier: UUID? = null

    /**
     * Eagerly starts collecting at construction, so state.value stays current even with no UI
     * collector; requestReauthentication reads it directly. Until the first combined emission the
     * value holds only the start state.
     */
    val state: StateFlow<CalbankRuntimeState> =
        combine(
            onboardingRepository?.state ?: flowOf(null),
            pantryRepository?.state ?: flowOf(null),
            (localDataGraph as? CalbankLocalDataGraph.Ready)
                ?.onboardingDraftRepository
                ?.newestDraft
                ?: flowOf(null),
            (localDataGraph as? CalbankLocalDataGraph.Ready)
                ?.authenticatedSessionRepository
                ?.state
                ?: flowOf(LocalAuthSessionState.SignedOut),
            selectedHomeDestinationState,
            activePantryScanCommitFlowState,
        ) { completionState, pantryState, draft, authSessionState, selectedDestination, scanCommitFlow ->
            CalbankRuntimeState(
                startState = initialStartState,
                authenticatedState = authSessionState,
                onboardingCache = draft?.toOnboardingReadinessState() ?: OnboardingCacheSnapshotState.Loading,
                startSnapshot = AppStartSnapshot(
                    onboardingCompletion = completionState ?: OnboardingCompletionState.Unknown,
                    pantryCompletion = pantryState,
                ),
                pantryScanCommitFlow = scanCommitFlow,
                selectedHomeDestination = selectedDestination,
            )
        }.combine(authSessionStartupRestoreOutcomeState) { runtimeState, startupRestoreOutcome ->
            runtimeState.copy(authSessionStartupRestoreOutcome = startupRestoreOutcome)
        }.combine(recipeDraftState) { runtimeState, recipeDraftState ->
            runtimeState.copy(recipeDraftState = recipeDraftState)
        }.combine(visualPantryViewState) { runtimeState, visualPantryViewState ->
            runtimeState.copy(
                visualPantryState = runtimeState.visualPantryState.copy(
                    inventoryState = visualPantryViewState,
                ),
            )
        }.combine(selectedMyRecipesPanelState) { runtimeState, panel ->
            runtimeState.copy(selectedMyRecipesPanel = panel)
        }.combine(activeRecipeWorkspaceDialogState) { runtimeState, dialog ->
            runtimeState.copy(activeRecipeWorkspaceDialog = dialog)
        }.combine(deletingRecipeIdsState) { runtimeState, recipeIds ->
            runtimeState.copy(deletingRecipeIds = recipeIds)
        }.combine(directRecipeFlowState) { runtimeState, directRecipeFlowState ->
            runtimeState.copy(directRecipeFlowState = directRecipeFlowState)
        }.stateIn(
            scope = appScope,
            started = SharingStarted.Eagerly,
            initialValue = CalbankRuntimeState(startState = initialStartState),
        )
    private var accountReadyNewItemsRefreshJob: Job? = null
    private var storedBackendProfileLoadRequestKey: String? = null
    private var storedBackendProfileLoadJob: Job? = null
    private var storedBackendProfileLoadIsResume = false

    suspend fun beginOAuthAuthorization(
        provider: OAuthProvider,
    ): OAuthAuthorizationLaunchResult? {
        // Null when the remote environment failed to load or the callback bridge is absent;
        // callers cannot tell these cases apart.
        val environment = (remoteEnvironment as? CalbankRemoteEnvironmentLoadResult.Ready)
            ?.environment
            ?: return null
        val configuration = when (provider) {
            OAuthProvider.Google ->
                SupabaseGoogleOAuthConfiguration.create(environment)
            OAuthProvider.Apple ->
                SupabaseAppleOAuthConfiguration.create(environment)
        }
        return oauthCallbackPlatformBridge?.begin(configuration)
    }

    fun recordOAuthLaunchFailure(failure: OAuthLaunchFailure) {
        // Logging runs in the app scope so the caller is not suspended; with no logger the failure
        // is dropped.
        appLogger?.let { logger ->
            appScope.launch {
                logOAuthLaunchFailure(logger = logger, failure = failure, runtime = this@CalbankAppRuntime)
            }
        }
    }

    suspend fun handleOAuthCallback(intent: Intent): OAuthFlowResult? {
        // Null when there is no platform bridge or the bridge yields no result for this intent; no
        // modal or entry-flow change happens then.
        val result = oauthCallbackPlatformBridge?.handleIntent(intent) ?: return null

        // Only a successful sign-in dismisses the root modal; every failure is routed to the entry
        // flow so the modal stays open to show it.
        when (result) {
            is OAuthFlowResult.Authenticated -> rootModalCoordinator.dismiss()
            is OAuthFlowResult.Rejected -> appEntryFlowCoordinator?.reportOAuthSignInFailure(result.reason)
            is OAuthFlowResult.ProviderError ->
                appEntryFlowCoordinator?.reportOAuthSignInFailure(
                    result.description ?: "Sign-in was cancelled.",
                )
            is OAuthFlowResult.ExchangeFailed ->
                appEntryFlowCoordinator?.reportOAuthSignInFailure(
                    "Sign-in could not be completed. ${result.reason}",
                )
        }

        return result
    }

    fun requestReauthentication(
        reason: String = "Your session needs to be connected again.",
    ) {
        // Keeps repeated requests from stacking a second reauthentication modal over one already
        // shown.
        if (
            state.value.activeRootModalRoute !is RootModalRoute.ReauthenticationRequired
        ) {
            rootModalCoordinator.present(
                RootModalRoute.ReauthenticationRequired(reason = reason),
            )
        }
    }

    fun retryAuthenticatedProfile() {
        appScope.launch {
            val runtime = authSessionRuntime
            if (runtime != null) {
                // One instant is shared so restore and refresh judge expiry against the same time.
                val evaluatedAt = Instant.now()
                // Captured before restore, which may replace the session state; refresh is needed
                // when the earlier state had already failed or needed reauthentication, or when
                // restore finds the session expired.
                val priorState = runtime.state.value
                val restoredState = runtime.restore(evaluatedAt)
                val requiresRefresh = priorState is LocalAuthSessionState.RefreshFailed ||
                    priorState is LocalAuthSessionState.ReauthenticationRequired ||
                    restoredState is LocalAuthSessionState.Expired
                if (requiresRefresh) {
                    // Without a remote auth gateway, refresh is skipped and profile resolution
                    // still runs on the restored state.
                    remoteGatewayGraph?.authSession?.let { authSessionGateway ->
                        runtime.refresh(authSessionGateway, evaluatedAt)
                    }
                }
            }

            // Runs even when no auth runtime exists or the refresh did not happen.
            authenticatedProfileEntryRuntime?.resolve(
                source = AuthenticatedProfileEntrySource.RestoredSession,
            )
        }
    }

    suspend fun saveWorkspaceRecipe(
        request: RecipeWorkspaceSaveRequest,
    ): WorkspaceRecipeSaveOutcome {
        val repository = localDataGraph?.recipeWorkspaceSaveRepository
            ?: return WorkspaceRecipeSaveOutcome.LocalStorageUnavailable
        val authState = authSessionRuntime?.state?.value
        // A subjectId that does not parse as a UUID yields null, the same as being signed out. The
        // recipe is then still saved, but with no owner and no sync trigger.
        val ownerProfileId = (authState as? LocalAuthSessionState.Authenticated)
            ?.session
            ?.subjectId
            ?.let { subjectId -> runCatching { UUID.fromString(subjectId) }.getOrNull() }
        // Cancellation is rethrown so a cancelled caller is not turned into a LocalSaveFailed
        // outcome; every other throwable becomes a failure result.
        val result = try {
            repository.save(request, ownerProfileId)
        } catch (exception: CancellationException) {
            throw exception
        } catch (throwable: Throwable) {
            return WorkspaceRecipeSaveOutcome.LocalSaveFailed(
                throwable.message?.takeIf { it.isNotBlank() }
                    ?: "Local Recipe storage could not complete the save.",
            )
        }
        // Without an owner the save stays local only; onRecipeWriteCommitted runs just for saves
        // tied to a parsed profile id.
        if (ownerProfileId == null) {
            return WorkspaceRecipeSaveOutcome.SavedLocallyWithoutAccount(result.recipeId)
        }
        onRecipeWriteCommitted(ownerProfileId)
        return WorkspaceRecipeSaveOutcome.SavedLocallyAwaitingSync(result.recipeId)
    }

}
