/*
 * Holds one recognition request and rejects, at construction, any combination of fields that its
 * flow does not allow. Every check uses require, so an invalid request throws
 * IllegalArgumentException before any caller can use it.
 */
package com.cysarel.app.domain.analysis

import com.cysarel.app.domain.meals.FoodWeightSource
import com.cysarel.app.domain.meals.MealType
import java.time.Instant
import java.util.UUID

data class RecognitionRequest(
    val logicalRequestId: UUID,
    val flow: RecognitionFlow,
    val sourceIdentity: RecognitionSourceIdentity,
    val mealId: UUID?,
    val ownerUserId: UUID?,
    val occurredAt: Instant,
    val captureSource: String,
    val mealType: MealType?,
    val totalWeightGrams: Double?,
    val weightSource: FoodWeightSource?,
    val includeNutrition: Boolean,
    val languageCode: String?,
    val targetFoodId: UUID? = null,
    val editedFoodName: String? = null,
    val editedIngredients: List<String>? = null,
    val additionalPrompt: String? = null,
    val recognitionWeightGrams: Double? = null,
) {
    /**
     * Checks run in order, so the first failing rule decides the message. Blank means empty or
     * whitespace only.
     */
    init {
        require(captureSource.isNotBlank()) { "Recognition capture source must not be blank." }
        // A null weight passes, but a present weight must be strictly positive: 0.0 and -5.0
        // throw, 0.1 passes, and NaN also fails because NaN > 0.0 is false.
        require(totalWeightGrams == null || totalWeightGrams > 0.0) {
            "Recognition total weight must be positive when present."
        }
        require(recognitionWeightGrams == null || recognitionWeightGrams > 0.0) {
            "Recognition input weight must be positive when present."
        }
        when (flow) {
            // Warmup works on a single before image, with no meal or food target.
            RecognitionFlow.Warmup -> {
                require(mealId == null) { "Warmup must not target a Meal." }
                require(targetFoodId == null) { "Warmup must not target a Food." }
                require(sourceIdentity.afterMediaKey == null) { "Warmup accepts one source image." }
            }

            // Both pair flows need the after image, while mealId may still be null.
            RecognitionFlow.InstantPair, RecognitionFlow.DeferredInstantPair -> {
                require(sourceIdentity.afterMediaKey != null) { "Pair recognition requires an after image." }
            }

            // Positivity of this weight is already checked above, so only its presence is checked
            // here.
            RecognitionFlow.WeightedBarcode -> {
                require(totalWeightGrams != null) { "Weighted barcode recognition requires a total weight." }
            }

            // Only null is rejected, so an empty editedIngredients list or a blank editedFoodName
            // still passes.
            RecognitionFlow.EditReanalysis -> {
                require(mealId != null) { "Edit reanalysis must target a Meal." }
                require(targetFoodId != null) { "Edit reanalysis must target a Food." }
                require(editedFoodName != null) { "Edit reanalysis requires an edited food name." }
                require(editedIngredients != null) { "Edit reanalysis requires edited ingredients." }
                require(sourceIdentity.afterMediaKey == null) { "Edit reanalysis accepts one source image." }
            }

            // Apart from the shared rules above, only mealId is checked for this flow.
            RecognitionFlow.FullAnalysis -> {
                require(mealId != null) { "Full analysis must target a Meal." }
            }
        }
    }
}
