/*
 * Turns a cached per-100 g recognition and two weights into consumed grams, scaled nutrition and
 * per-ingredient grams. It also defines the sample recognition and pair-analysis fixtures that
 * feed this calculation through WorkspacePairAnalysisFixture. No network, storage or worker call
 * is made here.
 */
package com.cysarel.app.domain.workspace

fun calculateWorkspacePairInstantNutrition(
    beforeGrams: Double,
    afterGrams: Double,
    recognition: WorkspacePairCachedRecognition,
): WorkspacePairInstantNutritionResult {
    // Clamped so an after weight above the before weight yields 0.0 consumed grams and all-zero
    // nutrition rather than negative values.
    val consumedGrams = (beforeGrams - afterGrams).coerceAtLeast(0.0)
    // Per-100 g values are multiplied by consumed grams over 100: with 240 before and 120 after,
    // scale is 1.2, giving 194.4 kcal, 10.08 g protein, 22.32 g carbs and 7.32 g fat.
    val scale = consumedGrams / 100.0
    // Each ingredient gets its ratio times consumed grams; for 120 g the sample ratios give 50.4 g
    // rice, 36 g chicken, 21.6 g vegetables and 12 g sauce.
    return WorkspacePairInstantNutritionResult(
        beforeGrams = beforeGrams,
        afterGrams = afterGrams,
        consumedGrams = consumedGrams,
        totalNutrition = WorkspacePairNutrition(
            calories = recognition.nutritionPer100g.calories * scale,
            protein = recognition.nutritionPer100g.protein * scale,
            carbs = recognition.nutritionPer100g.carbs * scale,
            fat = recognition.nutritionPer100g.fat * scale,
        ),
        ingredientGrams = recognition.ingredientRatios.map { ratio ->
            WorkspacePairIngredientGrams(
                name = ratio.name,
                grams = ratio.ratio * consumedGrams,
            )
        },
    )
}

/**
 * Ratios are not normalised by the calculation; these sample ratios add up to 1.0, so their grams
 * total the consumed weight.
 */
fun defaultWorkspacePairCachedRecognition(): WorkspacePairCachedRecognition {
    return WorkspacePairCachedRecognition(
        foodName = "Greek bowl",
        translatedName = "希腊碗",
        nutritionPer100g = WorkspacePairNutrition(
            calories = 162.0,
            protein = 8.4,
            carbs = 18.6,
            fat = 6.1,
        ),
        ingredientRatios = listOf(
            WorkspacePairIngredientRatio("Rice", 0.42),
            WorkspacePairIngredientRatio("Chicken", 0.30),
            WorkspacePairIngredientRatio("Vegetables", 0.18),
            WorkspacePairIngredientRatio("Sauce", 0.10),
        ),
        modelLabel = "Model label: cached-recognition-v1 local fixture",
        languageLabel = "Language label: en",
    )
}

/**
 * All five fixtures share one recognition instance; only the two instant branches carry it and so
 * get an instantResult, while the fallback uses 0.0 weights and photo ids absent from the sample
 * photo list.
 */
fun workspacePairAnalysisFixtures(): List<WorkspacePairAnalysisFixture> {
    val cachedRecognition = defaultWorkspacePairCachedRecognition()
    return listOf(
        WorkspacePairAnalysisFixture(
            branchState = WorkspacePairBranchState.InstantCached,
            beforePhotoId = "fixture-before-240",
            afterPhotoId = "fixture-after-120",
            beforeGrams = 240.0,
            afterGrams = 120.0,
            cachedRecognition = cachedRecognition,
        ),
        WorkspacePairAnalysisFixture(
            branchState = WorkspacePairBranchState.DeferredPairQueue,
            beforePhotoId = "fixture-before-240",
            afterPhotoId = "fixture-after-120",
            beforeGrams = 240.0,
            afterGrams = 120.0,
            cachedRecognition = null,
        ),
        WorkspacePairAnalysisFixture(
            branchState = WorkspacePairBranchState.DeferredPairDuplicate,
            beforePhotoId = "fixture-before-240",
            afterPhotoId = "fixture-after-120",
            beforeGrams = 240.0,
            afterGrams = 120.0,
            cachedRecognition = null,
        ),
        WorkspacePairAnalysisFixture(
            branchState = WorkspacePairBranchState.FallbackQueue,
            beforePhotoId = "fixture-before-unweighted",
            afterPhotoId = "fixture-after-unknown",
            beforeGrams = 0.0,
            afterGrams = 0.0,
            cachedRecognition = null,
        ),
        WorkspacePairAnalysisFixture(
            branchState = WorkspacePairBranchState.InstantPersistFailed,
            beforePhotoId = "fixture-before-240",
            afterPhotoId = "fixture-after-120",
            beforeGrams = 240.0,
            afterGrams = 120.0,
            cachedRecognition = cachedRecognition,
        ),
    )
}
