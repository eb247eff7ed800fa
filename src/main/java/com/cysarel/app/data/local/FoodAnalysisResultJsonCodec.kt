/*
 * Converts FoodAnalysisResult values to and from a JSON string with org.json so successful results
 * can be cached. encode writes one object with snake_case keys and nests ingredient and nutrition
 * objects through private overloads; decode reads the same keys back and rebuilds ingredients in
 * array order. Optional fields are written as explicit JSON null and read back as Kotlin null
 * whether the key is null or absent. Required keys (success, ingredients, ingredient name and
 * weight, and the four nutrition values) make decode throw JSONException when they are missing or
 * not convertible.
 */
package com.cysarel.app.data.local

import com.cysarel.app.domain.analysis.FoodAnalysisIngredient
import com.cysarel.app.domain.analysis.FoodAnalysisNutrition
import com.cysarel.app.domain.analysis.FoodAnalysisResult
import org.json.JSONArray
import org.json.JSONObject

object FoodAnalysisResultJsonCodec {
    fun encode(result: FoodAnalysisResult): String {
        // Failed results are rejected with IllegalArgumentException before any JSON is built, so
        // encode never produces a payload with success false.
        require(result.success) { "Only successful results can be cached." }
        // Null fields are written as JSONObject.NULL rather than omitted, because JSONObject.put
        // with a null value removes the key. ingredients is always written as an array, empty when
        // there are none, which decode requires.
        return JSONObject()
            .put("success", result.success)
            .putNullableBoolean("is_food", result.isFood)
            .putNullableString("food_name", result.foodName)
            .putNullableString("food_name_translated", result.translatedFoodName)
            .putNullableString("description", result.description)
            .putNullableString("description_translated", result.translatedDescription)
            .put(
                "ingredients",
                JSONArray().also { array ->
                    result.ingredients.forEach { array.put(encode(it)) }
                },
            )
            .putNullableDouble("total_weight", result.totalWeightGrams)
            .putNullableObject("nutrition_sum", result.nutrition?.let(::encode))
            .putNullableString("error", result.errorMessage)
            .putNullableString("error_code", result.errorCode)
            .putNullableBoolean("retryable", result.retryable)
            .putNullableBoolean("served_from_cache", result.servedFromCache)
            .toString()
    }

    fun decode(raw: String): FoodAnalysisResult {
        val json = JSONObject(raw)
        // getJSONArray throws if ingredients is missing or not an array, so such payloads fail
        // instead of decoding with no ingredients.
        val ingredientsJson = json.getJSONArray("ingredients")
        val ingredients = ArrayList<FoodAnalysisIngredient>(ingredientsJson.length())
        for (index in 0 until ingredientsJson.length()) {
            ingredients += decodeIngredient(ingredientsJson.getJSONObject(index))
        }
        // success is read as stored and not forced to true, so decode accepts a payload with
        // success false even though encode never writes one.
        return FoodAnalysisResult(
            success = json.getBoolean("success"),
            isFood = json.nullableBoolean("is_food"),
            foodName = json.nullableString("food_name"),
            translatedFoodName = json.nullableString("food_name_translated"),
            description = json.nullableString("description"),
            translatedDescription = json.nullableString("description_translated"),
            ingredients = ingredients,
            totalWeightGrams = json.nullableDouble("total_weight"),
            nutrition = json.nullableObject("nutrition_sum")?.let(::decodeNutrition),
            errorMessage = json.nullableString("error"),
            errorCode = json.nullableString("error_code"),
            retryable = json.nullableBoolean("retryable"),
            servedFromCache = json.nullableBoolean("served_from_cache"),
        )
    }

    /**
     * For example, an ingredient "rice" weighing 150.0 grams with no nutrition encodes with name
     * "rice", weight 150.0, and null name_translated and nutrition_details.
     */
    private fun encode(ingredient: FoodAnalysisIngredient): JSONObject =
        JSONObject()
            .put("name", ingredient.name)
            .putNullableString("name_translated", ingredient.translatedName)
            .put("weight", ingredient.weightGrams)
            .putNullableObject("nutrition_details", ingredient.nutrition?.let(::encode))

    /**
     * Shared by the result-level nutrition_sum and the per-ingredient nutrition_details; the keys
     * drop the Grams suffix of the property names.
     */
    private fun encode(nutrition: FoodAnalysisNutrition): JSONObject =
        JSONObject()
            .put("calories", nutrition.calories)
            .put("protein", nutrition.proteinGrams)
            .put("carbohydrates", nutrition.carbohydratesGrams)
            .put("fat", nutrition.fatGrams)

    /**
     * name and weight are required, so a missing key makes the whole decode fail.
     */
    private fun decodeIngredient(value: JSONObject): FoodAnalysisIngredient =
        FoodAnalysisIngredient(
            name = value.getString("name"),
            translatedName = value.nullableString("name_translated"),
            weightGrams = value.getDouble("weight"),
            nutrition = value.nullableObject("nutrition_details")?.let(::decodeNutrition),
        )

    private fun decodeNutrition(value: JSONObject): FoodAnalysisNutrition =
        FoodAnalysisNutrition(
            calories = value.getDouble("calories"),
            proteinGrams = value.getDouble("protein"),
            carbohydratesGrams = value.getDouble("carbohydrates"),
            fatGrams = value.getDouble("fat"),
        )

    /**
     * The Elvis operator keeps the key present with a JSON null value; the three helpers below
     * follow the same pattern.
     */
    private fun JSONObject.putNullableString(name: String, value: String?): JSONObject =
        put(name, value ?: JSONObject.NULL)

    private fun JSONObject.putNullableBoolean(name: String, value: Boolean?): JSONObject =
        put(name, value ?: JSONObject.NULL)

    private fun JSONObject.putNullableDouble(name: String, value: Double?): JSONObject =
        put(name, value ?: JSONObject.NULL)

    private fun JSONObject.putNullableObject(name: String, value: JSONObject?): JSONObject =
        put(name, value ?: JSONObject.NULL)

    /**
     * An absent key and an explicit null are treated alike, so {"food_name": null} and {} both
     * decode foodName as null.
     */
    private fun JSONObject.nullableString(name: String): String? =
        if (!has(name) || isNull(name)) null else getString(name)

    private fun JSONObject.nullableBoolean(name: String): Boolean? =
        if (!has(name) || isNull(name)) null else getBoolean(name)

    private fun JSONObject.nullableDouble(name: String): Double? =
        if (!has(name) || isNull(name)) null else getDouble(name)

    /**
     * Returns the nested object or null; a present non-object value, such as a string, makes
     * getJSONObject throw JSONException.
     */
    private fun JSONObject.nullableObject(name: String): JSONObject? =
        if (!has(name) || isNull(name)) null else getJSONObject(name)
}
