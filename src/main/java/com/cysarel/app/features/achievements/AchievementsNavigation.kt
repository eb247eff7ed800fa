package com.cysarel.app.features.achievements

import androidx.compose.runtime.MutableState
import com.cysarel.app.app.runtime.CalbankAppRuntime
import com.cysarel.app.domain.auth.PersistedAuthSessionRuntime
import java.util.UUID
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** Demo destinations return to the Demos list; every other destination returns to the menu. */
internal fun AchievementsDestination.parent(): AchievementsDestination = when (this) {
    AchievementsDestination.Menu,
    AchievementsDestination.Favorites,
    AchievementsDestination.Recipes,
    AchievementsDestination.Device,
    AchievementsDestination.Demos -> AchievementsDestination.Menu
    else -> AchievementsDestination.Demos
}

/**
 * Cancels any entry still being prepared, then opens the destination. Favorites and Recipes open
 * once their snapshot is read and its first images are loaded, and only while the same account is
 * signed in; if the read fails they open without a snapshot and load on their own.
 */
internal fun navigateTo(
    entryPreparationJob: MutableState<Job?>,
    ownerUserId: UUID,
    scope: CoroutineScope,
    preparedEntryState: MutableState<AchievementsPreparedEntry?>,
    destinationState: MutableState<AchievementsDestination>,
    entryLoader: AchievementsEntryLoader,
    authSessionRuntime: PersistedAuthSessionRuntime,
    runtime: CalbankAppRuntime,
    destination: AchievementsDestination,
) {
    entryPreparationJob.value?.cancel()
    entryPreparationJob.value = null
    if (destination != AchievementsDestination.Favorites && destination != AchievementsDestination.Recipes) {
        preparedEntryState.value = null
        destinationState.value = destination
        return
    }
    entryPreparationJob.value = scope.launch {
        val entry = try {
            entryLoader.prepare(destination, ownerUserId).also { preloadEntryImages(runtime, it) }
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            null
        }
        if (authSessionRuntime.persistedOwnerUserId != ownerUserId) return@launch
        preparedEntryState.value = entry
        destinationState.value = destination
        entryPreparationJob.value = null
    }
}

internal fun navigateBack(
    destinationState: MutableState<AchievementsDestination>,
    entryPreparationJob: MutableState<Job?>,
    ownerUserId: UUID,
    scope: CoroutineScope,
    preparedEntryState: MutableState<AchievementsPreparedEntry?>,
    entryLoader: AchievementsEntryLoader,
    authSessionRuntime: PersistedAuthSessionRuntime,
    runtime: CalbankAppRuntime,
) {
    navigateTo(
        entryPreparationJob = entryPreparationJob,
        ownerUserId = ownerUserId,
        scope = scope,
        preparedEntryState = preparedEntryState,
        destinationState = destinationState,
        entryLoader = entryLoader,
        authSessionRuntime = authSessionRuntime,
        runtime = runtime,
        destination = destinationState.value.parent(),
    )
}
