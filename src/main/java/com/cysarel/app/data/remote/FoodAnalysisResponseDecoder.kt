/*
 * Turns a result JSON body into a FoodAnalysisResult. decodeResult reads the top level,
 * decodeIngredient reads each ingredient, and decodeNutrition reads nutrition objects at both
 * levels. Required keys use org.json getters, which throw JSONException when a key is missing or
 * has the wrong type. Optional keys become null when absent or JSON null.
 */
package com.cysarel.app.data.remote

import com.cysarel.app.domain.analysis.FoodAnalysisIngredient
import com.cysarel.app.domain.analysis.FoodAnalysisNutrition
import com.cysarel.app.domain.analysis.FoodAnalysisResult
import org.json.JSONObject

/** Decodes a Food Analysis result JSON body. */
object FoodAnalysisResponseDecoder {
    /**
     * JSONObject(body) throws JSONException if the body is not a JSON object.
     */
    fun decode(body: String): FoodAnalysisResult = decodeResult(JSONObject(body))

    private fun decodeResult(result: JSONObject): FoodAnalysisResult =
        FoodAnalysisResult(
            success = result.getBoolean("success"),
            isFood = result.nullableBoolean("is_food"),
            foodName = result.nullableString("food_name"),
            translatedFoodName = result.nullableString("food_name_translated"),
            description = result.nullableString("description"),
            translatedDescription = result.nullableString("description_translated"),
            ingredients = result.getJSONArray("ingredients").let { ingredients ->
                List(ingredients.length()) { index -> decodeIngredient(ingredients.getJSONObject(index)) }
            },
            totalWeightGrams = result.nullableDouble("total_weight"),
            nutrition = result.optJSONObject("nutrition_sum")?.let(::decodeNutrition),
            errorMessage = result.nullableString("error"),
            errorCode = result.nullableString("error_code"),
            retryable = result.nullableBoolean("retryable"),
            servedFromCache = result.nullableBoolean("served_from_cache"),
        )

    private fun decodeIngredient(ingredient: JSONObject): FoodAnalysisIngredient =
        FoodAnalysisIngredient(
            name = ingredient.getString("name"),
            translatedName = ingredient.nullableString("name_translated"),
            weightGrams = ingredient.getDouble("weight"),
            nutrition = ingredient.optJSONObject("nutrition_details")?.let(::decodeNutrition),
        )

    private fun decodeNutrition(nutrition: JSONObject): FoodAnalysisNutrition =
        FoodAnalysisNutrition(
            calories = nutrition.getDouble("calories"),
            proteinGrams = nutrition.getDouble("protein"),
            carbohydratesGrams = nutrition.getDouble("carbohydrates"),
            fatGrams = nutrition.getDouble("fat"),
        )

    /**
     * isNull is true both for an absent key and for an explicit JSON null, so either case gives
     * null instead of optString's fallback value.
     */
    private fun JSONObject.nullableString(name: String): String? =
        optString(name).takeUnless { isNull(name) }

    /**
     * Only absence or null gives null; a present value that getBoolean cannot read as a boolean
     * still throws.
     */
    private fun JSONObject.nullableBoolean(name: String): Boolean? =
        takeUnless { isNull(name) }?.getBoolean(name)

    private fun JSONObject.nullableDouble(name: String): Double? =
        takeUnless { isNull(name) }?.getDouble(name)
}
