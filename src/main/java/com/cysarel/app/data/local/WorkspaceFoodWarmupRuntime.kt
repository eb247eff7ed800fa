/*
 * Warms the food recognition cache for draft photos in the background and publishes a per-photo
 * state map keyed by source identity value. request launches on appScope, and accept drops
 * lifecycle triggers that arrive too close together. runBatch then loads candidates, prunes stale
 * states and warms each photo concurrently. One mutex guards both the lifecycle timestamp and
 * every state map update.
 */
package com.cysarel.app.data.local

import com.cysarel.app.domain.analysis.FoodRecognitionTrigger
import com.cysarel.app.domain.analysis.NormalizedSourceMediaIdentity
import com.cysarel.app.domain.analysis.WorkspaceFoodPhoto
import com.cysarel.app.domain.analysis.WorkspaceFoodWarmupState
import com.cysarel.app.domain.workspace.WorkspaceMode
import java.time.Duration
import java.time.Instant
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class WorkspaceFoodWarmupRuntime(
    private val candidates: suspend () -> List<WorkspaceFoodPhoto>,
    private val recognition: WorkspaceFoodWarmupRecognition,
    private val appScope: CoroutineScope,
    private val now: () -> Instant = { Instant.now() },
    private val lifecycleMergeWindow: Duration = Duration.ofMillis(500),
) {
    // Wires the draft repository as the candidate source and the cache runtime as recognition, so
    // only Calorie photos with positive weight are warmed.
    constructor(
        draftPhotoRepository: WorkspaceDraftPhotoRepository,
        cacheRuntime: WorkspaceFoodRecognitionCacheRuntime,
        scope: CoroutineScope,
        now: () -> Instant = { Instant.now() },
    ) : this(
        candidates = { draftPhotoRepository.currentRecords().foodWarmupCandidates() },
        recognition = object : WorkspaceFoodWarmupRecognition {
            // A photo counts as cached whenever the cache runtime returns any non-null entry.
            override suspend fun cached(identity: NormalizedSourceMediaIdentity): Boolean =
                cacheRuntime.cached(identity) != null

            override suspend fun recognize(photo: WorkspaceFoodPhoto, trigger: FoodRecognitionTrigger) {
                cacheRuntime.recognizeAndCache(photo, trigger)
            }
        },
        appScope = scope,
        now = now,
    )

    private val _states = MutableStateFlow<Map<String, WorkspaceFoodWarmupState>>(emptyMap())
    val states: StateFlow<Map<String, WorkspaceFoodWarmupState>> = _states.asStateFlow()

    private val requestMutex = Mutex()
    private var lastLifecycleRequestAt: Instant? = null

    // Returns at once; all work, including the debounce check, runs later in appScope.
    fun request(trigger: FoodRecognitionTrigger) {
        appScope.launch {
            if (!accept(trigger)) return@launch
            runBatch(trigger)
        }
    }

    // Lifecycle triggers arriving within the merge window of the previous one are dropped.
    private suspend fun accept(trigger: FoodRecognitionTrigger): Boolean = requestMutex.withLock {
        // Triggers other than AppBackground and DeviceLocked always pass and leave the timestamp
        // untouched.
        if (trigger != FoodRecognitionTrigger.AppBackground &&
            trigger != FoodRecognitionTrigger.DeviceLocked
        ) return true

        val requestedAt = now()
        val previous = lastLifecycleRequestAt
        // With the 500 ms default, AppBackground at 0 ms passes, DeviceLocked at 300 ms is dropped
        // and one at 500 ms passes. Dropped triggers do not move the timestamp.
        if (previous == null || Duration.between(previous, requestedAt) >= lifecycleMergeWindow) {
            lastLifecycleRequestAt = requestedAt
            true
        } else {
            false
        }
    }

    private suspend fun runBatch(trigger: FoodRecognitionTrigger) {
        // distinctBy keeps the first photo per identity. The weight filter repeats the candidate
        // filter, because a custom candidates lambda may not apply it.
        val currentPhotos = candidates()
            .distinctBy { it.sourceIdentity.value }
            .filter { (it.weightGrams ?: 0.0) > 0.0 }
        val currentIds = currentPhotos.mapTo(mutableSetOf()) { it.sourceIdentity.value }
        // Drops states of photos that are no longer candidates. Current photos keep their old
        // state until warmOne overwrites it.
        updateStates { states -> states.filterKeys { it in currentIds } }

        // Waits for every photo to finish before runBatch returns. A failing child does not cancel
        // its siblings.
        supervisorScope {
            currentPhotos.forEach { photo ->
                launch { warmOne(photo, trigger) }
            }
        }
    }

    internal suspend fun warmOne(
        photo: WorkspaceFoodPhoto,
        trigger: FoodRecognitionTrigger,
    ) {
        val key = photo.sourceIdentity.value
        // A photo moves through CheckingCache, then InProgress only on a cache miss, then
        // Completed.
        updateState(key, WorkspaceFoodWarmupState.CheckingCache)
        try {
            val cached = recognition.cached(photo.sourceIdentity)
            if (!cached) {
                updateState(key, WorkspaceFoodWarmupState.InProgress)
                recognition.recognize(photo, trigger)
            }
            updateState(key, WorkspaceFoodWarmupState.Completed)
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            // On failure the key is removed rather than marked, so the next batch tries it again.
            updateStates { states -> states - key }
        }
    }

    private suspend fun updateState(key: String, state: WorkspaceFoodWarmupState) {
        updateStates { states -> states + (key to state) }
    }

    private suspend fun updateStates(
        transform: (Map<String, WorkspaceFoodWarmupState>) -> Map<String, WorkspaceFoodWarmupState>,
    ) {
        // Mutex is not reentrant, so a transform must never call updateStates or accept.
        requestMutex.withLock { _states.value = transform(_states.value) }
    }
}

/**
 * A null weight counts as zero and is excluded, as is any mode other than Calorie.
 */
internal fun List<WorkspaceDraftPhotoRecord>.foodWarmupCandidates(): List<WorkspaceFoodPhoto> =
    asSequence()
        .filter { it.mode == WorkspaceMode.Calorie }
        .filter { (it.weightGrams ?: 0.0) > 0.0 }
        .map {
            WorkspaceFoodPhoto(
                sourceIdentity = it.sourceIdentity,
                weightGrams = it.weightGrams,
                occurredAt = it.occurredAt,
                captureSource = it.captureSource,
            )
        }
        .toList()
