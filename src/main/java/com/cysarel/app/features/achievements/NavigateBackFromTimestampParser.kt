/*
 * Stores the eight inputs of navigateBack so it can run as a parameterless callback. Each
 * invocation forwards the captured state holders, scope, loader and runtimes as given. Any changes
 * made through the MutableState holders are therefore visible to the code that created the
 * instance.
 */
package com.cysarel.app.features.achievements

import androidx.compose.runtime.MutableState
import com.cysarel.app.app.runtime.CalbankAppRuntime
import com.cysarel.app.domain.auth.PersistedAuthSessionRuntime
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

internal class NavigateBackFromTimestampParser(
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
     * The invocation has no arguments of its own. Named arguments match each stored field to the
     * navigateBack parameter of the same name, whatever order the parameters are declared in.
     */
    override fun invoke() {
        navigateBack(destinationState = destinationState, entryPreparationJob = entryPreparationJob, ownerUserId = ownerUserId, scope = scope, preparedEntryState = preparedEntryState, entryLoader = entryLoader, authSessionRuntime = authSessionRuntime, runtime = runtime)
    }
}
