/*
 * Reconciles one user's profile between the local repository and a remote gateway, and reports
 * which way data moved. sync reads the local copy and fetches the remote one. Depending on which
 * exist and on what ProfileSyncResolver returns, it saves the remote copy locally, uploads the
 * local one, or writes nothing. One fresh correlation id per call ties together the start,
 * completion and failure log events. Failures are logged and rethrown.
 */
package com.cysarel.app.data.local

import com.cysarel.app.core.logging.AppLogCategory
import com.cysarel.app.core.logging.AppLogLevel
import com.cysarel.app.core.logging.AppLogger
import com.cysarel.app.core.logging.toDiagnosticSummary
import com.cysarel.app.domain.profile.ProfileSyncResolver
import com.cysarel.app.domain.profile.RemoteProfileGateway
import java.util.UUID

class ProfileSyncOrchestrator(
    private val local: ProfileLocalRepository,
    private val remote: RemoteProfileGateway,
    private val logger: AppLogger? = null,
) {
    suspend fun sync(ownerUserId: UUID): ProfileSyncOutcome {
        val correlationId = UUID.randomUUID().toString()
        // Logging goes through runCatching, so a logger that throws never stops or masks the sync.
        // Only the "failed" result is logged at error level.
        fun log(
            stage: String,
            result: String,
            error: String? = null,
            metadata: Map<String, String> = emptyMap(),
        ) {
            runCatching {
                logger?.event(
                    category = AppLogCategory.Supabase,
                    level = if (result == "failed") AppLogLevel.error else AppLogLevel.info,
                    screen = "profile-sync",
                    action = stage,
                    result = result,
                    correlationId = correlationId,
                    failureSummary = error,
                    metadata = metadata,
                )
            }
        }
        log("sync-start", "started")
        return try {
            val localProfile = local.profile(ownerUserId.toString())
            // With no local profile, a missing remote one gives MissingLocalProfile. Otherwise the
            // remote profile is hydrated and stored locally.
            val outcome = if (localProfile == null) {
                val remoteProfile = remote.fetch(ownerUserId)
                if (remoteProfile == null) {
                    ProfileSyncOutcome.MissingLocalProfile
                } else {
                    local.save(ProfileSyncResolver.hydrate(remoteProfile))
                    ProfileSyncOutcome.PulledRemote
                }
            } else {
                val remoteProfile = remote.fetch(ownerUserId)
                if (remoteProfile == null) {
                    // The remote side has no record, so the local profile is uploaded as it is.
                    remote.upsert(ownerUserId, localProfile)
                    ProfileSyncOutcome.PushedLocal
                } else {
                    val resolved = ProfileSyncResolver.resolve(localProfile, remoteProfile)
                    // A resolved profile that differs from the local one is saved locally, and
                    // nothing is uploaded in that branch.
                    if (resolved != localProfile) {
                        local.save(resolved)
                        ProfileSyncOutcome.PulledRemote
                    } else {
                        val remoteTimestamp = remoteProfile.updatedAt
                        // Both 10:00 gives AlreadyCurrent, while local 10:05 against remote 10:00
                        // gives PushedLocal. A null remote timestamp also pushes.
                        if (remoteTimestamp != null && !localProfile.updatedAt.isAfter(remoteTimestamp)) {
                            ProfileSyncOutcome.AlreadyCurrent
                        } else {
                            remote.upsert(ownerUserId, localProfile)
                            ProfileSyncOutcome.PushedLocal
                        }
                    }
                }
            }
            log(
                stage = "sync-complete",
                result = "succeeded",
                metadata = mapOf("outcome" to outcome.name),
            )
            outcome
        } catch (error: Throwable) {
            // Catching Throwable also catches coroutine cancellation, which is logged and then
            // rethrown unchanged.
            log("sync", "failed", error.toDiagnosticSummary())
            throw error
        }
    }
}
