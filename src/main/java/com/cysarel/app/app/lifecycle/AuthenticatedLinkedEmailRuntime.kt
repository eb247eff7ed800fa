/*
 * Keeps one observable linked-email state for the signed-in owner. The state moves through
 * Loading, then Ready or Failed, and returns to SignedOut on sign-out. A refresh takes the mutex
 * to record the owner and bump a generation counter, then releases it while the remote list call
 * runs. It retakes the mutex afterwards and publishes the outcome only if neither the owner nor
 * the generation changed meanwhile. The last known list for the same owner is carried through
 * Loading and Failed.
 */
package com.cysarel.app.app.lifecycle

import com.cysarel.app.core.logging.AppLogCategory
import com.cysarel.app.core.logging.AppLogLevel
import com.cysarel.app.core.logging.AppLogger
import com.cysarel.app.core.logging.toDiagnosticSummary
import com.cysarel.app.data.remote.LinkedEmailRemoteGateway
import com.cysarel.app.data.remote.LinkedEmailRemoteList
import com.cysarel.app.domain.profile.LinkedEmailAvailability
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Loads the remote linked-email list for the signed-in owner and drops stale responses
 * after sign-out or a newer refresh.
 */
class AuthenticatedLinkedEmailRuntime(
    private val remote: LinkedEmailRemoteGateway,
    private val logger: AppLogger? = null,
) {
    /**
     * Guards activeOwnerUserId, refreshGeneration and every state write; it is not held during the
     * remote call.
     */
    private val stateMutex = Mutex()
    private val mutableState = MutableStateFlow<LinkedEmailRuntimeState>(LinkedEmailRuntimeState.SignedOut)
    private var activeOwnerUserId: UUID? = null
    /**
     * Each refresh and sign-out increments this, so a response whose captured generation differs
     * is stale. For example, refresh A takes 1 and refresh B takes 2, so A's late result is
     * discarded.
     */
    private var refreshGeneration = 0L

    val state: StateFlow<LinkedEmailRuntimeState> = mutableState.asStateFlow()

    suspend fun refresh(ownerUserId: UUID) {
        val request = stateMutex.withLock {
            val current = mutableState.value
            // Reuses the previous list only when the current state belongs to the same owner, so
            // another user's emails never appear during this owner's Loading.
            val lastKnown = when (current) {
                is LinkedEmailRuntimeState.Loading ->
                    if (current.ownerUserId == ownerUserId) current.lastKnown else null
                is LinkedEmailRuntimeState.Ready ->
                    if (current.ownerUserId == ownerUserId) current.list else null
                is LinkedEmailRuntimeState.Failed ->
                    if (current.ownerUserId == ownerUserId) current.lastKnown else null
                LinkedEmailRuntimeState.SignedOut -> null
            }
            activeOwnerUserId = ownerUserId
            refreshGeneration += 1
            mutableState.value = LinkedEmailRuntimeState.Loading(
                ownerUserId = ownerUserId,
                lastKnown = lastKnown,
            )
            RefreshRequest(
                ownerUserId = ownerUserId,
                generation = refreshGeneration,
                lastKnown = lastKnown,
            )
        }

        val result = try {
            Result.success(remote.list())
        } catch (t: Throwable) {
            // Cancellation is rethrown so the coroutine stops without writing Failed.
            if (t is CancellationException) throw t
            // Logging errors are swallowed so they cannot replace the original failure.
            runCatching {
                logger?.event(
                    category = AppLogCategory.Profile,
                    level = AppLogLevel.error,
                    source = "linked-email-sync",
                    operation = "refresh",
                    outcome = "failed",
                    error = t.toDiagnosticSummary(),
                )
            }
            Result.failure(t)
        }

        stateMutex.withLock {
            // The owner check catches sign-out or a switch to another user, and the generation
            // check catches a newer refresh for the same owner.
            if (activeOwnerUserId != request.ownerUserId || refreshGeneration != request.generation) {
                return
            }
            // On success the list is normalized; on failure the list captured at request time
            // stays as lastKnown.
            mutableState.value = result.fold(
                onSuccess = { list ->
                    LinkedEmailRuntimeState.Ready(
                        ownerUserId = request.ownerUserId,
                        list = normalizedForAvailability(list),
                    )
                },
                onFailure = { throwable ->
                    LinkedEmailRuntimeState.Failed(
                        ownerUserId = request.ownerUserId,
                        lastKnown = request.lastKnown,
                        error = throwable,
                    )
                },
            )
        }
    }

    suspend fun handleSignedOut() {
        stateMutex.withLock {
            activeOwnerUserId = null
            // Invalidates any refresh still waiting on the remote call, so its result is dropped.
            refreshGeneration += 1
            mutableState.value = LinkedEmailRuntimeState.SignedOut
        }
    }

    private fun normalizedForAvailability(list: LinkedEmailRemoteList): LinkedEmailRemoteList =
        when (list.availability) {
            LinkedEmailAvailability.Available -> list
            // An unavailable list never exposes any items.
            LinkedEmailAvailability.Unavailable -> list.copy(emails = emptyList())
        }

    private data class RefreshRequest(
        val ownerUserId: UUID,
        val generation: Long,
        val lastKnown: LinkedEmailRemoteList?,
    )
}
