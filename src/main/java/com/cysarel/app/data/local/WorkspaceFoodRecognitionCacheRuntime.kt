/*
 * Returns a food recognition result for a workspace photo: a cached entry for the photo's source
 * and the configured semantics is used when one exists, and otherwise the stored image is
 * prepared, submitted for analysis, and a successful result is written to the cache. Callers
 * asking at the same time for the same source and semantics key await one shared
 * CompletableDeferred. The deferred is kept in a companion-level map guarded by a mutex, so every
 * instance in the process shares that map. The analysis runs in the injected app scope, and its
 * map entry is removed once the run ends, whether it succeeds or fails.
 */
package com.cysarel.app.data.local

import com.cysarel.app.data.files.RecognitionAssetRepository
import com.cysarel.app.data.files.RecognitionPreparedAssets
import com.cysarel.app.data.remote.FoodAnalysisImagePayload
import com.cysarel.app.data.remote.FoodAnalysisJobRemoteAdapter
import com.cysarel.app.data.remote.FoodAnalysisSubmissionRequest
import com.cysarel.app.domain.analysis.FoodAnalysisResult
import com.cysarel.app.domain.analysis.FoodRecognitionTrigger
import com.cysarel.app.domain.analysis.NormalizedSourceMediaIdentity
import com.cysarel.app.domain.analysis.RecognitionCacheEntry
import com.cysarel.app.domain.analysis.RecognitionCacheRepository
import com.cysarel.app.domain.analysis.RecognitionCacheSemantics
import com.cysarel.app.domain.analysis.WorkspaceFoodPhoto
import java.io.File
import java.time.Instant
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class WorkspaceFoodRecognitionCacheRuntime(
    private val cache: RecognitionCacheRepository,
    private val appScope: CoroutineScope,
    private val submitFoodAnalysis: suspend (FoodAnalysisSubmissionRequest) -> FoodAnalysisResult,
    private val prepareFromStoredSource: suspend (NormalizedSourceMediaIdentity) -> RecognitionPreparedAssets,
    private val semantics: RecognitionCacheSemantics = DEFAULT_SEMANTICS,
    private val now: () -> Instant = { Instant.now() }
) {
    // Wraps the remote adapter and the asset repository as the two suspend function parameters of
    // the primary constructor.
    constructor(
        cacheRepository: RecognitionCacheRepository,
        accessRevalidation: FoodAnalysisJobRemoteAdapter,
        recognitionAssetRepository: RecognitionAssetRepository,
        scope: CoroutineScope,
        semantics: RecognitionCacheSemantics = DEFAULT_SEMANTICS,
        now: () -> Instant = { Instant.now() }
    ) : this(
        cache = cacheRepository,
        appScope = scope,
        submitFoodAnalysis = { request -> accessRevalidation.submitFoodAnalysis(request) },
        prepareFromStoredSource = { sourceIdentity -> recognitionAssetRepository.prepareFromStoredSource(sourceIdentity) },
        semantics = semantics,
        now = now
    )

    suspend fun recognizeAndCache(
        photo: WorkspaceFoodPhoto,
        trigger: FoodRecognitionTrigger
    ): FoodAnalysisResult {
        val requestedAt = now()
        // A cache hit returns before the weight checks, so a cached photo with no weight still
        // gets its result.
        cache.read(photo.sourceIdentity, semantics, requestedAt)?.let { return it.result }

        val weightGrams = checkNotNull(photo.weightGrams) {
            "Weighted recognition requires a photo weight."
        }
        require(weightGrams > 0) { "Weighted recognition requires a positive photo weight." }

        // Concurrent requests for the same source and semantics share a single recognition run.
        val key = InFlightKey(photo.sourceIdentity, semantics.key)
        // Lookup and insertion share one lock, so two callers cannot each create a deferred for
        // the same key.
        val deferred = inFlightMutex.withLock {
            inFlight[key] ?: CompletableDeferred<FoodAnalysisResult>().also { created ->
                inFlight[key] = created
                // The run belongs to appScope, not the caller, so cancelling one awaiting caller
                // leaves the run and the other waiters untouched. All waiters get the result built
                // from the first caller's photo and trigger.
                appScope.launch {
                    try {
                        created.complete(performRecognition(photo, weightGrams, trigger))
                    } catch (error: Throwable) {
                        created.completeExceptionally(error)
                    } finally {
                        inFlightMutex.withLock { inFlight.remove(key) }
                    }
                }
            }
        }
        // A failure in the run, including WorkspaceFoodRecognitionException, is rethrown to every
        // waiter.
        return deferred.await()
    }

    private suspend fun performRecognition(
        photo: WorkspaceFoodPhoto,
        weightGrams: Double,
        trigger: FoodRecognitionTrigger
    ): FoodAnalysisResult {
        val requestedAt = now()
        // Reads the cache again because an earlier run may have written an entry after this
        // caller's first read.
        cache.read(photo.sourceIdentity, semantics, requestedAt)?.let { return it.result }

        val assets = prepareFromStoredSource(photo.sourceIdentity)
        // Throws IllegalArgumentException when the AI preview has no local path; the whole file is
        // then read into memory.
        val file = File(requireNotNull(assets.aiPreview.localPath))
        val request = FoodAnalysisSubmissionRequest(
            "${photo.sourceIdentity.value}:${"%.3f".format(weightGrams)}:${semantics.languageCode ?: "none"}",
            FoodAnalysisImagePayload(
                bytes = file.readBytes(),
                mimeType = assets.aiPreview.mimeType,
                fileName = assets.aiPreview.fileName
            ),
            null,
            weightGrams,
            semantics.includeNutrition,
            semantics.languageCode
        )
        val result = submitFoodAnalysis(request)
        // Unsuccessful results are thrown and never cached, so the next request submits again.
        if (!result.success) throw WorkspaceFoodRecognitionException(result, trigger)
        val completedAt = now()
        cache.write(
            RecognitionCacheEntry(
                sourceIdentity = photo.sourceIdentity,
                semantics = semantics,
                result = result,
                createdAt = completedAt,
                updatedAt = completedAt
            )
        )
        return result
    }

    // Reads the cache only; it never submits and never joins a run that is in flight.
    suspend fun cached(sourceIdentity: NormalizedSourceMediaIdentity): FoodAnalysisResult? =
        cache.read(sourceIdentity, semantics, now())?.result

    companion object {
        private val inFlightMutex = Mutex()
        /**
         * Entries live only while a run is active; the finally block in recognizeAndCache removes
         * them.
         */
        private val inFlight = mutableMapOf<InFlightKey, CompletableDeferred<FoodAnalysisResult>>()
        val DEFAULT_SEMANTICS = RecognitionCacheSemantics("food-model-v1", "recognition-v1", true, null)
    }

    // The key holds the semantics key rather than the whole semantics, so instances whose
    // semantics share a key also share runs.
    private data class InFlightKey(
        val sourceIdentity: NormalizedSourceMediaIdentity,
        val semanticsKey: String
    )
}
