/*
 * Lets navigateTo be passed wherever an (AchievementsDestination) -> Unit callback is expected.
 * The constructor captures everything navigateTo needs except the target. Each call then adds the
 * chosen destination and forwards it. The callee receives the same MutableState holders, coroutine
 * scope, loader and runtimes that the creator supplied.
 */
package com.cysarel.app.features.achievements

import androidx.compose.runtime.MutableState
import com.cysarel.app.app.runtime.CalbankAppRuntime
import com.cysarel.app.domain.auth.PersistedAuthSessionRuntime
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

internal class AchievementsNavigateTo(
    private val entryPreparationJob: MutableState<Job?>,
    private val ownerUserId: UUID,
    private val scope: CoroutineScope,
    private val preparedEntryState: MutableState<AchievementsPreparedEntry?>,
    private val destinationState: MutableState<AchievementsDestination>,
    private val entryLoader: AchievementsEntryLoader,
    private val authSessionRuntime: PersistedAuthSessionRuntime,
    private val runtime: CalbankAppRuntime,
) : (AchievementsDestination) -> Unit {
    /**
     * The destination argument is the only value that varies per call. The other arguments are
     * fixed at construction, and since MutableState holders are shared references, any state
     * changes made through them reach the creator's copies.
     */
    override fun invoke(destination: AchievementsDestination) {
        navigateTo(entryPreparationJob = entryPreparationJob, ownerUserId = ownerUserId, scope = scope, preparedEntryState = preparedEntryState, destinationState = destinationState, entryLoader = entryLoader, authSessionRuntime = authSessionRuntime, runtime = runtime, destination = destination)
    }
}
