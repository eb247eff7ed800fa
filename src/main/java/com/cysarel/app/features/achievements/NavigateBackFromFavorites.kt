/*
 * Exposes navigateBack as a () -> Unit by capturing its eight arguments once. Each invocation
 * passes them through unchanged. The destination and prepared-entry holders therefore remain the
 * same MutableState objects the creator observes.
 */
package com.cysarel.app.features.achievements

import androidx.compose.runtime.MutableState
import com.cysarel.app.app.runtime.CalbankAppRuntime
import com.cysarel.app.domain.auth.PersistedAuthSessionRuntime
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

internal class NavigateBackFromFavorites(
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
     * Repeated calls pass identical references, because the fields are read-only vals. Named
     * arguments bind by parameter name, so the argument order here does not affect which value
     * goes where.
     */
    override fun invoke() {
        navigateBack(destinationState = destinationState, entryPreparationJob = entryPreparationJob, ownerUserId = ownerUserId, scope = scope, preparedEntryState = preparedEntryState, entryLoader = entryLoader, authSessionRuntime = authSessionRuntime, runtime = runtime)
    }
}
