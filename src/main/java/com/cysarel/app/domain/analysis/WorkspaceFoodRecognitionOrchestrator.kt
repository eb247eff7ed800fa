/*
 * Decides, for one weighed meal photo or a before/after pair, whether nutrition can be given at
 * once from a cached recognition result or the work must be queued. Both public methods check the
 * weights first, then call ports.readCached with the photo's source identity and the time from
 * now. On a hit the cached values are scaled by the eaten weight and stored through
 * persistInstant; on a miss the request is enqueued. Each path makes exactly one persist or
 * enqueue call on the ports and returns the outcome that matches it.
 */
package com.cysarel.app.domain.analysis

import com.cysarel.app.domain.meals.FoodWeightSource
import com.cysarel.app.domain.meals.MealType
import java.time.Instant
import java.util.UUID

/**
 * now and logicalRequestId are called again for each use, so every request built here gets its own
 * id; passing fixed suppliers makes times and ids predictable.
 */
class WorkspaceFoodRecognitionOrchestrator(
    private val ports: WorkspaceFoodRecognitionPorts,
    private val now: () -> Instant = { Instant.now() },
    private val logicalRequestId: () -> UUID = { UUID.randomUUID() },
) {
    suspend fun resolveSingle(
        photo: WorkspaceFoodPhoto,
        mealId: UUID,
        ownerUserId: UUID,
        mealType: MealType,
        languageCode: String?,
        totalWeightGrams: Double? = null,
    ): WorkspaceFoodRecognitionOutcome {
        val weight = photo.weightGrams
        // A missing, zero or negative weight cannot scale cached values, so the photo goes to full
        // analysis with the caller's totalWeightGrams, which may be null, and no weight source.
        if (weight == null || weight <= 0.0) {
            // The request held by the outcome is the same object that is enqueued, so the caller
            // and the queue share one logical id.
            return WorkspaceFoodRecognitionOutcome.FullAnalysisQueued(
                fullAnalysisRequest(
                    before = photo,
                    after = null,
                    mealId = mealId,
                    ownerUserId = ownerUserId,
                    mealType = mealType,
                    languageCode = languageCode,
                    totalWeightGrams = totalWeightGrams,
                ),
            ).also { ports.enqueueFullAnalysis(it.request) }
        }

        val cached = ports.readCached(photo.sourceIdentity, now())
        if (cached != null) {
            // The instant single-photo request uses the WeightedBarcode flow, a one-key source
            // identity and the photo weight as its total weight.
            val request = RecognitionRequest(
                logicalRequestId = logicalRequestId(),
                flow = RecognitionFlow.WeightedBarcode,
                sourceIdentity = RecognitionSourceIdentity(photo.sourceIdentity.value),
                mealId = mealId,
                ownerUserId = ownerUserId,
                occurredAt = photo.occurredAt,
                captureSource = photo.captureSource,
                mealType = mealType,
                totalWeightGrams = weight,
                weightSource = FoodWeightSource.SinglePhotoWeight,
                includeNutrition = true,
                languageCode = languageCode,
            )
            // The whole photo weight counts as eaten: a cached result of 500 kcal for 250 g and a
            // 100 g photo give a ratio of 0.4, so 200 kcal.
            val nutrition = calculateInstantNutrition(cached, weight)
            ports.persistInstant(request, nutrition)
            return WorkspaceFoodRecognitionOutcome.Instant(nutrition, recognitionWasCached = true)
        }

        // Unlike the invalid-weight branch, this request carries the photo's weight and
        // SinglePhotoWeight as the weight source.
        return WorkspaceFoodRecognitionOutcome.FullAnalysisQueued(
            fullAnalysisRequest(
                before = photo,
                after = null,
                mealId = mealId,
                ownerUserId = ownerUserId,
                mealType = mealType,
                languageCode = languageCode,
                totalWeightGrams = weight,
                weightSource = FoodWeightSource.SinglePhotoWeight,
            ),
        ).also { ports.enqueueFullAnalysis(it.request) }
    }

    suspend fun resolvePair(
        before: WorkspaceFoodPhoto,
        after: WorkspaceFoodPhoto,
        mealId: UUID,
        ownerUserId: UUID,
        mealType: MealType,
        languageCode: String?,
        totalWeightGrams: Double? = null,
    ): WorkspaceFoodRecognitionOutcome {
        val beforeWeight = before.weightGrams
        val afterWeight = after.weightGrams
        // This keeps the consumed weight positive, which the pair request's total weight needs.
        // Equal weights fail the check and go to full analysis.
        if (
            beforeWeight == null ||
            afterWeight == null ||
            beforeWeight <= 0.0 ||
            afterWeight >= beforeWeight
        ) {
            return WorkspaceFoodRecognitionOutcome.FullAnalysisQueued(
                fullAnalysisRequest(
                    before = before,
                    after = after,
                    mealId = mealId,
                    ownerUserId = ownerUserId,
                    mealType = mealType,
                    languageCode = languageCode,
                    totalWeightGrams = totalWeightGrams,
                ),
            ).also { ports.enqueueFullAnalysis(it.request) }
        }

        // Only the before photo's identity is used as the cache key; the after photo plays no part
        // in the lookup.
        val cached = ports.readCached(before.sourceIdentity, now())
        if (cached != null) {
            val request = pairRequest(
                flow = RecognitionFlow.InstantPair,
                before = before,
                after = after,
                mealId = mealId,
                ownerUserId = ownerUserId,
                mealType = mealType,
                languageCode = languageCode,
            )
            // Eaten weight is before minus after: 300 g before and 120 g after give 180 g, which
            // the check above guarantees is positive.
            val nutrition = calculateInstantNutrition(cached, beforeWeight - afterWeight)
            ports.persistInstant(request, nutrition)
            return WorkspaceFoodRecognitionOutcome.Instant(nutrition, recognitionWasCached = true)
        }

        // A pair that is valid but not cached goes to the deferred pair queue, not to full
        // analysis, keeping both media keys and the weight difference.
        val request = pairRequest(
            flow = RecognitionFlow.DeferredInstantPair,
            before = before,
            after = after,
            mealId = mealId,
            ownerUserId = ownerUserId,
            mealType = mealType,
            languageCode = languageCode,
        )
        ports.enqueueDeferredPair(request)
        return WorkspaceFoodRecognitionOutcome.DeferredPairQueued(request)
    }

    private fun calculateInstantNutrition(
        result: FoodAnalysisResult,
        consumedWeightGrams: Double,
    ): WorkspaceInstantNutrition {
        // Either require throws IllegalArgumentException; both callers pass only positive weights.
        require(result.success) { "Only successful recognition results can be used for instant nutrition." }
        require(consumedWeightGrams >= 0.0)
        // Values refer to the result's total weight, or to 100 g when that is unknown.
        val denominator = result.totalWeightGrams?.takeIf { it > 0.0 } ?: 100.0
        // With no usable total weight and 180 g eaten, the ratio is 1.8, so 50 kcal per 100 g
        // becomes 90 kcal; missing nutrition or missing fields count as 0.
        val ratio = consumedWeightGrams / denominator
        val nutrition = result.nutrition
        // The translated name is used unless it is null or blank; otherwise the result's food name
        // is used.
        return WorkspaceInstantNutrition(
            foodName = result.translatedFoodName?.takeIf { it.isNotBlank() } ?: result.foodName,
            calories = (nutrition?.calories ?: 0.0) * ratio,
            proteinGrams = (nutrition?.proteinGrams ?: 0.0) * ratio,
            carbohydratesGrams = (nutrition?.carbohydratesGrams ?: 0.0) * ratio,
            fatGrams = (nutrition?.fatGrams ?: 0.0) * ratio,
            consumedWeightGrams = consumedWeightGrams,
        )
    }

    // occurredAt and captureSource are taken from the before photo; for a single photo the after
    // media key is null.
    private fun fullAnalysisRequest(
        before: WorkspaceFoodPhoto,
        after: WorkspaceFoodPhoto?,
        mealId: UUID,
        ownerUserId: UUID,
        mealType: MealType,
        languageCode: String?,
        totalWeightGrams: Double?,
        weightSource: FoodWeightSource? = null,
    ): RecognitionRequest {
        return RecognitionRequest(
            logicalRequestId = logicalRequestId(),
            flow = RecognitionFlow.FullAnalysis,
            sourceIdentity = RecognitionSourceIdentity(
                beforeMediaKey = before.sourceIdentity.value,
                afterMediaKey = after?.sourceIdentity?.value,
            ),
            mealId = mealId,
            ownerUserId = ownerUserId,
            occurredAt = before.occurredAt,
            captureSource = before.captureSource,
            mealType = mealType,
            totalWeightGrams = totalWeightGrams,
            weightSource = weightSource,
            includeNutrition = true,
            languageCode = languageCode,
        )
    }

    private fun pairRequest(
        flow: RecognitionFlow,
        before: WorkspaceFoodPhoto,
        after: WorkspaceFoodPhoto,
        mealId: UUID,
        ownerUserId: UUID,
        mealType: MealType,
        languageCode: String?,
    ): RecognitionRequest {
        // Only called after resolvePair has checked that both weights are non-null and before is
        // greater than after, so the requireNotNull calls hold and the total weight is positive.
        // recognitionWeightGrams keeps the full before weight, and the weight source stays null.
        return RecognitionRequest(
            logicalRequestId = logicalRequestId(),
            flow = flow,
            sourceIdentity = RecognitionSourceIdentity(
                beforeMediaKey = before.sourceIdentity.value,
                afterMediaKey = after.sourceIdentity.value,
            ),
            mealId = mealId,
            ownerUserId = ownerUserId,
            occurredAt = before.occurredAt,
            captureSource = before.captureSource,
            mealType = mealType,
            totalWeightGrams = requireNotNull(before.weightGrams) - requireNotNull(after.weightGrams),
            weightSource = null,
            includeNutrition = true,
            languageCode = languageCode,
            recognitionWeightGrams = before.weightGrams,
        )
    }
}
