/*
 * Bundles the arguments of navigateBack into an object usable as a parameterless callback. The
 * constructor fixes every input. Each invocation forwards those same references, so the shared
 * MutableState and Job holders seen by navigateBack are the caller's own.
 */
package com.cysarel.app.features.achievements

import androidx.compose.runtime.MutableState
import com.cysarel.app.app.runtime.CalbankAppRuntime
import com.cysarel.app.domain.auth.PersistedAuthSessionRuntime
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

internal class NavigateBackFromRecipes(
    private val destinationState: MutableState<AchievementsDestination>,
    private val entryPreparationJob: MutableState<Job?>,
    private val ownerUserId: UUID,
    private val scope: CoroutineScope,
    private val preparedEntryState: MutableState<AchievementsPreparedEntry?>,
    private val entryLoader: AchievementsEntryLoader,
    private val authSessionRuntime: PersistedAuthSessionRuntime,
    private val runtime: CalbankAppRuntime,
) : () -> Unit {
    /**
     * No per-call data exists. Each invocation depends only on the stored fields and forwards all
     * eight of them by name to navigateBack.
     */
    override fun invoke() {
        navigateBack(destinationState = destinationState, entryPreparationJob = entryPreparationJob, ownerUserId = ownerUserId, scope = scope, preparedEntryState = preparedEntryState, entryLoader = entryLoader, authSessionRuntime = authSessionRuntime, runtime = runtime)
    }
}
