/*
 * Holds the inputs of navigateBack so a parameterless callback can trigger it. Every invocation
 * forwards the stored state holders, owner id, coroutine scope, loader and both runtimes exactly
 * as received. Any job or state changes therefore land on the objects the creator shares.
 */
package com.cysarel.app.features.achievements

import androidx.compose.runtime.MutableState
import com.cysarel.app.app.runtime.CalbankAppRuntime
import com.cysarel.app.domain.auth.PersistedAuthSessionRuntime
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

internal class NavigateBackFromDevice(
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
     * The call takes no input, so its result depends only on the captured fields and on
     * navigateBack. Named arguments keep each field matched to the parameter of the same name.
     */
    override fun invoke() {
        navigateBack(destinationState = destinationState, entryPreparationJob = entryPreparationJob, ownerUserId = ownerUserId, scope = scope, preparedEntryState = preparedEntryState, entryLoader = entryLoader, authSessionRuntime = authSessionRuntime, runtime = runtime)
    }
}
