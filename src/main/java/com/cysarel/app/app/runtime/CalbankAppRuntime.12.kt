/*
 * Holds the app's UI-facing mutable state and merges it with repository and local-data flows into
 * one StateFlow of CalbankRuntimeState. Most dependencies are nullable, and a missing source is
 * replaced by a one-value flow (null, or SignedOut for the auth session), so the merge still
 * emits. Six sources feed one combine that builds a fresh CalbankRuntimeState, and each later
 * combine folds one more private MutableStateFlow into a single field through copy. The merged
 * flow is started eagerly in appScope. The trailing private fields keep references to background
 * jobs and their request keys.
 */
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

/**
 * The constructor is internal, so instances can only be built from within the same module.
 */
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
    /**
     * Starts as NotRequested and is copied into the merged state as
     * authSessionStartupRestoreOutcome.
     */
    private val authSessionStartupRestoreOutcomeState =
        MutableStateFlow(AuthSessionStartupRestoreOutcome.NotRequested)
    /**
     * VisualPantry is the home destination until something writes a new value, and it feeds
     * selectedHomeDestination in the first combine.
     */
    private val selectedHomeDestinationState = MutableStateFlow(AppHomeDestination.VisualPantry)
    private val selectedMyRecipesPanelState = MutableStateFlow(MyRecipesPanel.Active)
    /**
     * Only the inventoryState of the merged visualPantryState is replaced from this flow. The
     * other fields of visualPantryState keep whatever the CalbankRuntimeState built by the first
     * combine holds.
     */
    private val visualPantryViewState = MutableStateFlow<VisualPantryState>(VisualPantryState.Idle)
    /**
     * Null means no pantry scan commit flow is active, and it is passed through to
     * pantryScanCommitFlow unchanged.
     */
    private val activePantryScanCommitFlowState =
        MutableStateFlow<PantryScanCommitFlowUiState?>(null)
    private val localAuthContinuityLossState = MutableStateFlow<String?>(null)
    /**
     * Null when there is no recipe draft, and it is copied directly into recipeDraftState.
     */
    private val recipeDraftState = MutableStateFlow<RecipeDraftState?>(null)
    private val activeRecipeWorkspaceDialogState =
        MutableStateFlow<RecipeWorkspaceDialog?>(null)
    /**
     * Starts empty and is exposed as deletingRecipeIds. Being a Set, an id listed twice is held
     * once.
     */
    private val deletingRecipeIdsState = MutableStateFlow<Set<UUID>>(emptySet())
    private val directRecipeFlowStateHolder = DirectRecipeFlowStateHolder()
    /**
     * A read-only view of the holder's flow. This class observes it here, and the value is folded
     * in as the last step of the merged state.
     */
    private val directRecipeFlowState =
        directRecipeFlowStateHolder.state.asStateFlow()
    /**
     * Holds at most one Job. The AtomicReference lets that reference be read and replaced
     * atomically; it is null when no job is stored.
     */
    private val remoteRecipeRefreshJobState = AtomicReference<Job?>()
    private var onboardingPantryIdentifier: UUID? = null

    /**
     * Nothing is emitted by combine until every source has produced a value. After that, any
     * change recomputes the state from the latest values of all sources. Example: with no
     * onboardingRepository, flowOf(null) emits once, so completionState stays null and
     * onboardingCompletion becomes Unknown. A null newest draft likewise maps onboardingCache to
     * Loading. Until the chain emits, readers see the initialValue, which carries only
     * initialStartState.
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
    /**
     * Key of the stored backend profile load most recently recorded, kept next to its job and
     * resume flag below.
     */
    private var storedBackendProfileLoadRequestKey: String? = null
    private var storedBackendProfileLoadJob: Job? = null
    /**
     * Records whether the stored backend profile load referenced above is treated as a resume, and
     * starts false.
     */
    private var storedBackendProfileLoadIsResume = false
}
