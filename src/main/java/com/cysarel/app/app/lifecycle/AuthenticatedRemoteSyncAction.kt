/*
 * Runs a remote sync for the signed-in owner when given an authenticated state, and calls the
 * sign-out hook when the state is signed out; every other state does nothing. Seven injected
 * suspend operations are tried in a fixed order with the same owner id. A failure in one is
 * recorded and logged rather than stopping the rest. Once all have run, any recorded failures are
 * thrown together as one exception. Start, per-capability failure and completion events share one
 * random correlation id.
 */
package com.cysarel.app.app.lifecycle

import com.cysarel.app.core.logging.AppLogCategory
import com.cysarel.app.core.logging.AppLogLevel
import com.cysarel.app.core.logging.AppLogger
import com.cysarel.app.core.logging.toDiagnosticSummary

import java.util.Locale
import java.util.UUID
import java.util.concurrent.CancellationException

/**
 * Each function parameter syncs one capability for an owner id. The logger is optional; when it is
 * null, every log call does nothing because of the safe call.
 */
class AuthenticatedRemoteSyncAction(
    private val access: suspend (UUID) -> Unit,
    private val profile: suspend (UUID) -> Unit,
    private val linkedEmail: suspend (UUID) -> Unit,
    private val meal: suspend (UUID) -> Unit,
    private val recipe: suspend (UUID) -> Unit,
    private val foodFavorites: suspend (UUID) -> Unit,
    private val recipeFavorites: suspend (UUID) -> Unit,
    private val signedOut: suspend () -> Unit,
    private val logger: AppLogger? = null
) {
    suspend fun execute(state: AuthenticatedSyncState) {
        when (state) {
            is AuthenticatedSyncState.Authenticated -> {
                // A fresh id for each execute call lets the start, per-capability failure and
                // completion events of one run be matched up.
                val correlationId = UUID.randomUUID().toString()
                log(
                    level = AppLogLevel.info,
                    stage = "sync-start",
                    result = "started",
                    correlationId = correlationId
                )
                try {
                    synchronizeOwner(state.ownerUserId, correlationId)
                } catch (throwable: Throwable) {
                    log(
                        level = AppLogLevel.error,
                        stage = "sync-complete",
                        result = "failed",
                        correlationId = correlationId,
                        error = throwable.toDiagnosticSummary()
                    )
                    throw throwable
                }
                // Reached only when every capability succeeded.
                log(
                    level = AppLogLevel.info,
                    stage = "sync-complete",
                    result = "succeeded",
                    correlationId = correlationId
                )
            }
            AuthenticatedSyncState.SignedOut -> signedOut()
            // These states neither sync nor sign out.
            AuthenticatedSyncState.Restoring,
            is AuthenticatedSyncState.InvalidSubject,
            is AuthenticatedSyncState.Unavailable -> Unit
        }
    }

    private suspend fun synchronizeOwner(ownerUserId: UUID, correlationId: String) {
        // Failures are collected in call order. For example, if profile and meal both throw, the
        // list holds Profile then Meal, and the other five steps still run.
        val failures = mutableListOf<AuthenticatedRemoteSyncFailure>()
        attempt(AuthenticatedRemoteSyncCapability.Access, failures, correlationId) { access(ownerUserId) }
        attempt(AuthenticatedRemoteSyncCapability.Profile, failures, correlationId) { profile(ownerUserId) }
        attempt(AuthenticatedRemoteSyncCapability.LinkedEmail, failures, correlationId) { linkedEmail(ownerUserId) }
        attempt(AuthenticatedRemoteSyncCapability.Meal, failures, correlationId) { meal(ownerUserId) }
        attempt(AuthenticatedRemoteSyncCapability.Recipe, failures, correlationId) { recipe(ownerUserId) }
        attempt(AuthenticatedRemoteSyncCapability.FoodFavorites, failures, correlationId) { foodFavorites(ownerUserId) }
        attempt(AuthenticatedRemoteSyncCapability.RecipeFavorites, failures, correlationId) { recipeFavorites(ownerUserId) }

        // Thrown only after all seven attempts, so one failing capability never skips later ones.
        if (failures.isNotEmpty()) {
            throw AuthenticatedRemoteSyncException(failures)
        }
    }

    private suspend fun attempt(
        capability: AuthenticatedRemoteSyncCapability,
        failures: MutableList<AuthenticatedRemoteSyncFailure>,
        correlationId: String,
        operation: suspend () -> Unit
    ) {
        try {
            operation()
        } catch (throwable: Throwable) {
            // Cancellation is rethrown at once, so a cancelled coroutine aborts the remaining
            // steps instead of being recorded as a capability failure.
            if (throwable is CancellationException) throw throwable
            failures += AuthenticatedRemoteSyncFailure(capability, throwable)
            // The capability name is lowercased with Locale.US, so FoodFavorites is logged as
            // "foodfavorites" whatever the device locale.
            log(
                level = AppLogLevel.error,
                stage = "sync",
                result = "failed",
                correlationId = correlationId,
                error = throwable.toDiagnosticSummary(),
                metadata = mapOf("capability" to capability.name.lowercase(Locale.US))
            )
        }
    }
    private fun log(
        level: AppLogLevel,
        stage: String,
        result: String,
        correlationId: String,
        error: String? = null,
        metadata: Map<String, String> = emptyMap()
    ) {
        try {
            // All events share one category and operation name. They differ only in level, stage,
            // result, and the optional error and metadata.
            logger?.event(
                category = AppLogCategory.Supabase,
                level = level,
                operation = "authenticated-sync",
                stage = stage,
                result = result,
                correlationId = correlationId,
                error = error,
                metadata = metadata
            )
        } catch (_: Throwable) {
            // Logging failures must never affect the sync.
        }
    }

}
