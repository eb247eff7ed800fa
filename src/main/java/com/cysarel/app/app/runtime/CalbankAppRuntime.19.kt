/*
 * Builds the app's runtime holder from many optional platform adapters plus a coroutine scope, an
 * update channel and a scale adapter, all fixed once at construction. Because the constructor is
 * private, instances come only from the companion factories. The preview factory passes null for
 * every optional adapter, the Stable update channel and the no-op scale adapter. It then runs the
 * lifecycle coordinator's boot and foreground calls, in that order, before returning the runtime.
 * Two internal companion helpers read the persisted owner id from a session runtime and pass an
 * owner id to the account deletion executor.
 */
package com.cysarel.app.app.runtime

import com.cysarel.app.app.lifecycle.AccountDeletionCompletionExecutor
import com.cysarel.app.domain.auth.PersistedAuthSessionRuntime
import com.cysarel.app.domain.scale.NoopWorkspaceScaleAdapter
import com.cysarel.app.domain.scale.WorkspaceScaleAdapter
import com.cysarel.app.domain.update.AppUpdateChannel
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * Nullable parameters let a runtime be built without a given capability, as the preview does. The
 * update channel, coordinator scope and workspace scale adapter are non-null and must always be
 * supplied.
 */
class CalbankAppRuntime private constructor(
    private val installId: String,
    private val authAdapter: AuthAdapter?,
    private val authSessionStore: AuthSessionStore?,
    private val passwordRecoveryCallbackParser: PasswordRecoveryCallbackParser?,
    private val authReliabilityCoordinator: AuthReliabilityCoordinator?,
    private val backupAdapter: BackupAdapter?,
    private val backupVaultReadAdapter: BackupVaultReadAdapter?,
    private val backupArtifactDiagnosticsAdapter: BackupArtifactDiagnosticsAdapter?,
    private val restoreAdapter: RestoreAdapter?,
    private val restoreSnapshotStageStore: RestoreSnapshotStageStore?,
    private val dataIoAdapter: DataIoAdapter?,
    private val cloudSyncAdapter: CloudSyncAdapter?,
    private val cloudRestoreAdapter: CloudRestoreAdapter?,
    private val cloudRestoreLockStore: CloudRestoreLockStore?,
    private val analyticsPrivacyAdapter: AnalyticsPrivacyAdapter?,
    private val billingAccessAdapter: BillingAccessAdapter?,
    private val billingAccessStateProvider: BillingAccessStateProvider?,
    private val billingPurchaseLifecycleAdapter: BillingPurchaseLifecycleAdapter?,
    private val appUpdateChannel: AppUpdateChannel,
    private val accountDeletionCompletionExecutor: AccountDeletionCompletionExecutor?,
    private val userFeedbackReporterAdapter: UserFeedbackReporterAdapter?,
    private val destructiveResetAdapter: DestructiveResetAdapter?,
    private val appUpdateStartupPolicyContributor: AppUpdateStartupPolicyContributor?,
    private val distributionChannelAdapter: DistributionChannelAdapter?,
    private val runtimeFilesDirAdapter: RuntimeFilesDirAdapter?,
    private val runtimeAppVersionNameAdapter: RuntimeAppVersionNameAdapter?,
    private val dataIoProtectionStorage: ProtectedSecretStorage?,
    private val networkConnectivityAdapter: NetworkConnectivityAdapter?,
    private val instantSystemAdapter: InstantSystemAdapter?,
    private val migrationImportScheduler: MigrationImportScheduler?,
    private val backupRetentionToastEmitter: BackupRetentionToastEmitter?,
    private val backupRetentionPreferencesAdapter: BackupRetentionPreferencesAdapter?,
    private val healthConnectAdapter: HealthConnectAdapter?,
    private val externalBrowserAdapter: ExternalBrowserAdapter?,
    private val oauthSignInAdapter: OAuthSignInAdapter?,
    private val localAccessGateAdapter: LocalAccessGateAdapter?,
    private val accountDeletionSubmissionStore: AccountDeletionSubmissionStore?,
    private val coordinatorScope: CoroutineScope,
    private val workspaceScaleAdapter: WorkspaceScaleAdapter,
) {
    companion object {
        /**
         * Reads persistedOwnerUserId straight from the session runtime without any check or
         * fallback, so whatever that property yields is returned as is.
         */
        internal fun ownerUserIdOf(runtime: PersistedAuthSessionRuntime): UUID {
            return runtime.persistedOwnerUserId
        }

        /**
         * A suspending pass-through: the caller resumes only after the executor finishes. With no
         * try/catch here, any exception the executor throws reaches the caller unchanged.
         */
        internal suspend fun executeAccountDeletion(
            executor: AccountDeletionCompletionExecutor,
            ownerUserId: UUID,
        ) {
            executor.execute(ownerUserId)
        }

        /**
         * Produces a runtime with every optional adapter absent, so only features that tolerate
         * null adapters can work on it.
         */
        fun createForPreview(): CalbankAppRuntime {
            // SupervisorJob keeps one failed child coroutine from cancelling the scope or its
            // sibling coroutines. Dispatchers.IO runs those coroutines on the shared IO thread
            // pool.
            val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
            // The installId is the fixed string "preview-runtime", so every preview instance
            // carries the same id. The Stable channel and NoopWorkspaceScaleAdapter fill the
            // parameters that cannot be null.
            return CalbankAppRuntime(
                installId = "preview-runtime",
                authAdapter = null,
                authSessionStore = null,
                passwordRecoveryCallbackParser = null,
                authReliabilityCoordinator = null,
                backupAdapter = null,
                backupVaultReadAdapter = null,
                backupArtifactDiagnosticsAdapter = null,
                restoreAdapter = null,
                restoreSnapshotStageStore = null,
                dataIoAdapter = null,
                cloudSyncAdapter = null,
                cloudRestoreAdapter = null,
                cloudRestoreLockStore = null,
                analyticsPrivacyAdapter = null,
                billingAccessAdapter = null,
                billingAccessStateProvider = null,
                billingPurchaseLifecycleAdapter = null,
                appUpdateChannel = AppUpdateChannel.Stable,
                accountDeletionCompletionExecutor = null,
                userFeedbackReporterAdapter = null,
                destructiveResetAdapter = null,
                appUpdateStartupPolicyContributor = null,
                distributionChannelAdapter = null,
                runtimeFilesDirAdapter = null,
                runtimeAppVersionNameAdapter = null,
                dataIoProtectionStorage = null,
                networkConnectivityAdapter = null,
                instantSystemAdapter = null,
                migrationImportScheduler = null,
                backupRetentionToastEmitter = null,
                backupRetentionPreferencesAdapter = null,
                healthConnectAdapter = null,
                externalBrowserAdapter = null,
                oauthSignInAdapter = null,
                localAccessGateAdapter = null,
                accountDeletionSubmissionStore = null,
                coordinatorScope = scope,
                workspaceScaleAdapter = NoopWorkspaceScaleAdapter,
            ).also { runtime ->
                runtime.lifecycleCoordinator.onAppBoot()
                // Both calls run inside also, before the instance is handed back. The caller
                // therefore receives a runtime on which onAppBoot has already run, followed by
                // onEnterForeground.
                runtime.lifecycleCoordinator.onEnterForeground()
            }
        }
    }
}
