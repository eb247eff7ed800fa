package com.cysarel.app.app.runtime

import com.cysarel.app.app.lifecycle.AccountDeletionCompletionExecutor
import com.cysarel.app.app.lifecycle.AccountDeletionCompletionOutcome
import com.cysarel.app.app.navigation.RootModalCoordinator
import com.cysarel.app.core.logging.AppLogCategory
import com.cysarel.app.core.logging.AppLogLevel
import com.cysarel.app.core.logging.AppLogger
import com.cysarel.app.data.local.AccountDeletionSubmissionOutcome
import com.cysarel.app.data.local.CalbankLocalDataGraph
import com.cysarel.app.data.local.MyDayLocalRepository
import com.cysarel.app.data.local.PersistedAccountDeletionRuntime
import com.cysarel.app.data.settings.CalbankSettingsRepository
import com.cysarel.app.domain.account.AccountDeletionDraft
import com.cysarel.app.domain.account.AccountDeletionSubmissionState
import com.cysarel.app.domain.account.LocalAccountDeletionState
import com.cysarel.app.domain.auth.LocalAuthSessionState
import com.cysarel.app.domain.auth.PersistedAuthSessionRuntime
import com.cysarel.app.domain.health.HealthConnectCapability
import com.cysarel.app.domain.health.HealthConnectContract
import com.cysarel.app.domain.health.HealthConnectStore
import com.cysarel.app.domain.profile.AuthenticatedProfileEntryState
import com.cysarel.app.domain.update.AppUpdateIntent
import com.cysarel.app.features.entry.AppEntryFlowCoordinator
import com.cysarel.app.services.healthconnect.AndroidHealthConnectNavigator
import java.time.LocalDate
import java.util.UUID
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class CalbankAppRuntime internal constructor(
    private val localDataGraph: CalbankLocalDataGraph?,
    private val appLogger: AppLogger?,
    private val settingsRepository: CalbankSettingsRepository?,
    private val healthConnectNavigator: AndroidHealthConnectNavigator?,
    private val authSessionRuntime: PersistedAuthSessionRuntime?,
    private val accountDeletionSubmissionRuntime: PersistedAccountDeletionRuntime?,
    private val accountDeletionCompletionExecutor: AccountDeletionCompletionExecutor?,
    private val appUpdateRuntime: AppUpdateRuntime?,
    private val appScope: CoroutineScope,
    private val healthConnectPermissionRequesterIds: AtomicLong,
    private val healthConnectStore: HealthConnectStore?,
    private val rootModalCoordinator: RootModalCoordinator,
    private val appEntryFlowCoordinator: AppEntryFlowCoordinator?,
    private val myDayLocalRepository: MyDayLocalRepository?,
    private val startupUpdatePromptCoordinator: StartupAppUpdatePromptCoordinator,
    val state: StateFlow<CalbankRuntimeState>,
) {
    /**
     * Holds only the latest registration, so a newer install replaces the previous requester.
     * Volatile makes a swap made on one thread visible to readers on another.
     */
    @Volatile
    private var healthConnectPermissionRequester: HealthConnectPermissionRequesterRegistration? = null

    suspend fun requestAccountDeletion(): AccountDeletionRequestResult {
        // Only an authenticated session can request deletion. A missing runtime or any other
        // session state is reported as Unauthenticated.
        val deletionSession = authSessionRuntime?.state?.value as? LocalAuthSessionState.Authenticated
            ?: return AccountDeletionRequestResult.Unauthenticated
        // A subject id that does not parse as a UUID is treated like having no usable session
        // rather than being thrown.
        val userId = runCatching { UUID.fromString(deletionSession.session.subjectId) }.getOrNull()
            ?: return AccountDeletionRequestResult.Unauthenticated
        val runtime = accountDeletionSubmissionRuntime ?: return AccountDeletionRequestResult.Unavailable

        // The draft always carries both acknowledgements. That is why NotSubmitted is reported as
        // missing confirmations.
        val result = runtime.submit(
            userId = userId,
            state = LocalAccountDeletionState(
                AccountDeletionDraft(
                    acknowledgedPermanentDeletion = true,
                    acknowledgedDeletionWindow = true,
                ),
            ),
        )
        return when (result.outcome) {
            AccountDeletionSubmissionOutcome.NotSubmitted -> {
                AccountDeletionRequestResult.Failed("The required confirmations are missing.")
            }

            AccountDeletionSubmissionOutcome.Accepted -> {
                // The status is matched by its enum name. Local completion runs only when the
                // remote request is already Completed; otherwise the result is Submitted with
                // completed = false.
                val completed = result.remoteRequest?.status?.name == "Completed"
                if (completed) {
                    when (accountDeletionCompletionExecutor?.execute(userId)) {
                        AccountDeletionCompletionOutcome.Completed -> {
                            appEntryFlowCoordinator?.applyAuthenticatedProfileState(AuthenticatedProfileEntryState.SignedOut)
                            // Signed-out state is applied before the modals are dismissed, so the
                            // entry flow has moved on when the modals close.
                            rootModalCoordinator.dismissAll()
                        }

                        // A missing completion executor is reported like a failed local sign-out.
                        is AccountDeletionCompletionOutcome.LocalSignOutFailed,
                        null,
                        -> {
                            // Returns Failed even though the remote side accepted the deletion,
                            // because the local sign-out did not finish.
                            return AccountDeletionRequestResult.Failed(
                                "The deletion was accepted, but local sign-out could not complete.",
                            )
                        }
                    }
                }
                AccountDeletionRequestResult.Submitted(
                    remoteRequestId = result.remoteRequest?.requestId.orEmpty(),
                    completed = completed,
                )
            }

            AccountDeletionSubmissionOutcome.RemoteFailure,
            AccountDeletionSubmissionOutcome.TransportFailure,
            -> {
                // Falls back to a generic message when the submission state carries no Failed
                // reason.
                AccountDeletionRequestResult.Failed(
                    (result.state.submission as? AccountDeletionSubmissionState.Failed)
                        ?.reason
                        ?: "Please try again.",
                )
            }
        }
    }

    fun dismissStartupAppUpdatePrompt() {
        startupUpdatePromptCoordinator.dismiss()
    }

    fun startStartupAppUpdate() {
        startupUpdatePromptCoordinator.startUpdate()
    }

    fun handleAppUpdateIntent(intent: AppUpdateIntent) {
        appUpdateRuntime?.submit(intent)
    }

    fun startLocalPersistenceFoundation() {
        // With no local data graph this is a silent no-op. Otherwise it returns before the work in
        // appScope has finished.
        val graph = localDataGraph ?: return
        appScope.launch {
            startLocalPersistenceFoundationCoroutine(graph)
        }
    }

    fun insertWorkspaceBarcodeAnalysisFixtureMeal(
        day: LocalDate,
        onResultMessage: (String) -> Unit,
    ) {
        val repository = myDayLocalRepository
        // The callback runs synchronously here when the repository is absent, but from the
        // launched coroutine otherwise.
        if (repository == null) {
            onResultMessage("My Day local repository unavailable")
            return
        }
        appScope.launch {
            insertWorkspaceBarcodeAnalysisFixtureMealCoroutine(
                repository = repository,
                day = day,
                onResultMessage = onResultMessage,
            )
        }
    }

    fun startSettingsFoundation() {
        val repository = settingsRepository ?: return
        appScope.launch {
            startSettingsFoundationCoroutine(repository)
        }
    }

    fun startHealthConnectFoundation() {
        val store = healthConnectStore ?: return
        // Both the store and the auth runtime are required; if either is absent, nothing starts.
        val authRuntime = authSessionRuntime ?: return
        appScope.launch {
            startHealthConnectFoundationCoroutine(authRuntime, store)
        }
    }

    /**
     * Ids come from the shared AtomicLong and only increase, so each registration gets a distinct
     * id that its owner must hand back to clear it.
     */
    fun installHealthConnectPermissionRequester(requester: (Set<String>) -> Unit): Long {
        val registration = HealthConnectPermissionRequesterRegistration(
            id = healthConnectPermissionRequesterIds.incrementAndGet(),
            request = requester,
        )
        healthConnectPermissionRequester = registration
        return registration.id
    }

    fun clearHealthConnectPermissionRequester(registrationId: Long) {
        // Clears only when the id matches, so an owner whose requester was already replaced cannot
        // remove the newer one.
        if (healthConnectPermissionRequester?.id == registrationId) {
            healthConnectPermissionRequester = null
        }
    }

    fun requestInitialHealthConnectPermissions(): Boolean {
        return requestHealthConnectPermissions(
            purpose = HealthConnectPermissionPurpose.InitialEntry,
            capabilities = HealthConnectContract.initialConsentCapabilities,
        )
    }

    fun requestProfileHealthConnectPermissions(): Boolean {
        return requestHealthConnectPermissions(
            purpose = HealthConnectPermissionPurpose.ProfileConnect,
            capabilities = HealthConnectContract.ProfileConnectCapabilities,
        )
    }

    fun requestHealthConnectNutritionImportPermission(): Boolean {
        return requestHealthConnectPermissions(
            purpose = HealthConnectPermissionPurpose.NutritionImport,
            capabilities = setOf(HealthConnectCapability.ReadNutrition),
        )
    }

    fun requestHealthConnectNutritionExportPermission(): Boolean {
        return requestHealthConnectPermissions(
            purpose = HealthConnectPermissionPurpose.NutritionExport,
            capabilities = setOf(HealthConnectCapability.WriteNutrition),
        )
    }

    fun openHealthConnectSettings(): Boolean {
        // An absent navigator counts as not launched and is logged as a warning.
        val opened = healthConnectNavigator?.openSettings() ?: false
        appLogger?.event(
            category = AppLogCategory.Profile,
            level = if (opened) AppLogLevel.debug else AppLogLevel.warning,
            event = "health-connect-action",
            subject = "open-settings",
            outcome = if (opened) "launched" else "not-launched",
        )
        return opened
    }

    fun openHealthConnectProviderInstall(): Boolean {
        return healthConnectNavigator?.openProviderInstall() ?: false
    }

    fun skipHealthConnectEntry() {
        val store = healthConnectStore
        // Without a store, the entry flow continues straight away with a manual-details reason
        // instead of launching the skip coroutine.
        if (store == null) {
            appEntryFlowCoordinator?.continueFromHealthConnectConsent(
                optionalReason = "Health Connect is unavailable; continue with manual details.",
            )
            return
        }
        appScope.launch {
            skipHealthConnectEntryCoroutine(store)
        }
    }
}
