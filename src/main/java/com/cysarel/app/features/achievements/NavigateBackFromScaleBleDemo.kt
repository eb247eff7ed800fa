/*
 * Adapts navigateBack to the () -> Unit shape by storing its eight inputs. Calling the object
 * forwards them unchanged. The destination, job and prepared-entry holders are therefore shared
 * references, not per-call values.
 */
package com.cysarel.app.features.achievements

import androidx.compose.runtime.MutableState
import com.cysarel.app.app.runtime.CalbankAppRuntime
import com.cysarel.app.domain.auth.PersistedAuthSessionRuntime
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

internal class NavigateBackFromScaleBleDemo(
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
     * Because the fields are read-only vals, the same references reach navigateBack on every
     * invocation. Named arguments guard against mismatching parameters that share a type.
     */
    override fun invoke() {
        navigateBack(destinationState = destinationState, entryPreparationJob = entryPreparationJob, ownerUserId = ownerUserId, scope = scope, preparedEntryState = preparedEntryState, entryLoader = entryLoader, authSessionRuntime = authSessionRuntime, runtime = runtime)
    }
}
