/*
 * Implements the domain recognition ports on top of Room. readCached and persistInstant read the
 * recognition cache. persistInstant and both enqueue ports submit jobs through the private
 * enqueue, which uses the logical request id as both the job id and the idempotency key.
 * persistInstant combines a cached recognition with the given nutrition and prepares the canonical
 * image outside the transaction. It then submits and completes the job in one transaction, and
 * only afterwards reports the changed Meal.
 */
package com.cysarel.app.data.local

import androidx.room.withTransaction
import com.cysarel.app.data.files.FoodImageLocalAssetStore
import com.cysarel.app.data.files.RecognitionAssetRepository
import com.cysarel.app.domain.analysis.AnalysisJobInputSnapshot
import com.cysarel.app.domain.analysis.AnalysisJobKind
import com.cysarel.app.domain.analysis.FoodAnalysisCanonicalAsset
import com.cysarel.app.domain.analysis.FoodAnalysisCompletionCommand
import com.cysarel.app.domain.analysis.FoodAnalysisNutrition
import com.cysarel.app.domain.analysis.FoodAnalysisResult
import com.cysarel.app.domain.analysis.NormalizedSourceMediaIdentity
import com.cysarel.app.domain.analysis.RecognitionRequest
import com.cysarel.app.domain.analysis.WorkspaceFoodRecognitionPorts
import com.cysarel.app.domain.analysis.WorkspaceInstantNutrition
import java.time.Instant
import java.util.UUID

/**
 * The workspace recognition ports over the local database: cached results come from the
 * recognition cache, queued work becomes local analysis jobs, and an instant result is stored as a
 * job that completes at once through FoodAnalysisCompletionRepository, with its canonical image.
 */
class RoomWorkspaceFoodRecognitionPorts(
    private val database: CalbankDatabase,
    private val localRepository: AnalysisJobLocalRepository,
    private val cacheRuntime: WorkspaceFoodRecognitionCacheRuntime,
    private val recognitionAssetRepository: RecognitionAssetRepository,
    private val imageAssetStore: FoodImageLocalAssetStore,
    private val onLocalMealChanged: ((ownerUserId: UUID, mealId: UUID) -> Unit)? = null,
) : WorkspaceFoodRecognitionPorts {
    /**
     * The now argument is not used here.
     */
    override suspend fun readCached(sourceIdentity: NormalizedSourceMediaIdentity, now: Instant): FoodAnalysisResult? =
        cacheRuntime.cached(sourceIdentity)

    override suspend fun persistInstant(request: RecognitionRequest, nutrition: WorkspaceInstantNutrition) {
        // Only the before media key is used for the cache lookup and the image preparation. Any
        // after media key is not part of this identity.
        val identity = NormalizedSourceMediaIdentity(request.sourceIdentity.beforeMediaKey)
        // This check runs before anything is written, so a missing cache entry throws
        // IllegalArgumentException with no job submitted and no image prepared.
        val cached = requireNotNull(cacheRuntime.cached(identity)) { "Instant nutrition needs a cached recognition result." }
        // The canonical image is prepared before the transaction opens, so a failure here also
        // leaves nothing in the database. The prepared canonical asset must have a local path.
        val canonical = recognitionAssetRepository.prepareFromStoredSource(identity).let { assets ->
            FoodAnalysisCanonicalAsset(
                key = assets.canonical.mediaKey,
                localPath = requireNotNull(assets.canonical.localPath),
                fileName = assets.canonical.fileName,
                mimeType = assets.canonical.mimeType,
                captureLocation = assets.captureLocation,
            )
        }
        // Fields not set here come from the cached result. foodName falls back to the cached name
        // when the nutrition carries none, while the weight and all four macros are always
        // replaced.
        val result = cached.copy(
            foodName = nutrition.foodName ?: cached.foodName,
            totalWeightGrams = nutrition.consumedWeightGrams,
            nutrition = FoodAnalysisNutrition(
                nutrition.calories,
                nutrition.proteinGrams,
                nutrition.carbohydratesGrams,
                nutrition.fatGrams,
            ),
        )
        val completion = database.withTransaction {
            // The job is submitted first, with its jobId set to logicalRequestId, which is the
            // same id the completion command carries.
            enqueue(AnalysisJobKind.FoodAnalysis, request)
            FoodAnalysisCompletionRepository(database, imageAssetStore).complete(
                FoodAnalysisCompletionCommand(
                    jobId = request.logicalRequestId,
                    mealId = requireNotNull(request.mealId),
                    ownerUserId = request.ownerUserId,
                    occurredAt = request.occurredAt,
                    captureSource = request.captureSource,
                    weightSource = request.weightSource,
                    result = result,
                    canonicalAsset = canonical,
                    mealTypeRaw = request.mealType?.rawValue,
                ),
            )
        }
        // Told once the outer transaction has committed, as the completion tells a queued job's meal.
        if (completion is FoodAnalysisCompletionPersistence.Applied) {
            // Only an Applied completion with an owner triggers the callback. mealId is non-null
            // here because enqueue already required it.
            request.ownerUserId?.let { owner -> onLocalMealChanged?.invoke(owner, requireNotNull(request.mealId)) }
        }
    }

    override suspend fun enqueueFullAnalysis(request: RecognitionRequest) {
        enqueue(AnalysisJobKind.FoodAnalysis, request)
    }

    override suspend fun enqueueDeferredPair(request: RecognitionRequest) {
        enqueue(AnalysisJobKind.DeferredInstantPair, request)
    }

    /**
     * Both enqueue ports share this path and differ only in the job kind. A request without a
     * mealId fails here with IllegalArgumentException.
     */
    private suspend fun enqueue(kind: AnalysisJobKind, request: RecognitionRequest) {
        localRepository.submit(
            kind = kind,
            idempotencyKey = request.logicalRequestId.toString(),
            inputSnapshot = AnalysisJobInputSnapshot(
                beforeMediaKey = request.sourceIdentity.beforeMediaKey,
                afterMediaKey = request.sourceIdentity.afterMediaKey,
                mealId = requireNotNull(request.mealId) { "Queued recognition must target a Meal." },
                ownerUserId = request.ownerUserId,
                occurredAt = request.occurredAt,
                captureSource = request.captureSource,
                totalWeightGrams = request.totalWeightGrams,
                weightSourceRaw = request.weightSource?.rawValue,
                includeNutrition = request.includeNutrition,
                languageCode = request.languageCode,
                mealTypeRaw = request.mealType?.rawValue,
                recognitionWeightGrams = request.recognitionWeightGrams,
            ),
            jobId = request.logicalRequestId,
        )
    }
}
