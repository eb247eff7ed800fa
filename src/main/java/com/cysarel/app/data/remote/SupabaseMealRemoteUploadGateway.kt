/*
 * Uploads one local meal and its foods to a Supabase backend as a series of HTTP calls, one per
 * named stage, on the IO dispatcher. upload checks that the meal and every food belong to the
 * given owner, gets one access token, then takes either the upsert path or the soft-delete path
 * depending on the outbox operation. Each path builds its requests through the request adapter and
 * runs them in order through execute, which stops at the first unsuccessful response.
 * uploadFailure turns that response into a SupabaseSessionRejectedException for HTTP 401 or a
 * SupabaseMealRemoteUploadGatewayException otherwise. Stages that already succeeded are not undone
 * here when a later stage fails.
 */
package com.cysarel.app.data.remote

import com.cysarel.app.data.local.MealOutboxOperation
import com.cysarel.app.data.local.MealRemoteUploadGateway
import com.cysarel.app.data.local.entities.FoodEntity
import com.cysarel.app.data.local.entities.MealEntity
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.Request
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONObject
import java.util.UUID

class SupabaseMealRemoteUploadGateway(
    private val requestAdapter: SupabaseMealUploadRequestAdapter,
    private val accessTokenProvider: SupabaseMealAccessTokenProvider,
    private val callFactory: Call.Factory,
) : MealRemoteUploadGateway {
    override suspend fun upload(
        ownerUserId: UUID,
        meal: MealEntity,
        foods: List<FoodEntity>,
        operation: MealOutboxOperation,
    ) = withContext(Dispatchers.IO) {
        // Session rejections, gateway failures and cancellation are rethrown as they are. Anything
        // else, including the require checks below, is wrapped as a gateway failure.
        try {
            // A failed require throws IllegalArgumentException, which the catch below wraps as a
            // gateway failure.
            require(meal.ownerUserId == ownerUserId) {
                "Supabase Meal owner did not match upload owner."
            }
            // Each food must point at this meal and this owner; an empty list passes without a
            // check.
            foods.forEach { food ->
                require(food.mealId == meal.id && food.ownerUserId == ownerUserId) {
                    "Supabase Food relation did not match Meal upload owner."
                }
            }
            // The token is read only after the checks pass, and every request in this upload
            // reuses it.
            val accessToken = accessTokenProvider.accessToken()
            when (operation) {
                MealOutboxOperation.Upsert ->
                    uploadActiveMeal(
                        ownerUserId = ownerUserId,
                        meal = meal,
                        foods = foods,
                        accessToken = accessToken,
                    )

                MealOutboxOperation.Delete ->
                    deleteMeal(
                        ownerUserId = ownerUserId,
                        meal = meal,
                        accessToken = accessToken,
                    )
            }
        } catch (error: SupabaseSessionRejectedException) {
            throw error
        } catch (error: SupabaseMealRemoteUploadGatewayException) {
            throw error
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            throw SupabaseMealRemoteUploadGatewayException("Supabase Meal upload could not complete.", error)
        }
    }

    private fun uploadActiveMeal(
        ownerUserId: UUID,
        meal: MealEntity,
        foods: List<FoodEntity>,
        accessToken: String,
    ) {
        // Tombstoned meals must arrive with the Delete operation instead.
        require(meal.deletedAt == null) {
            "Supabase Meal upsert cannot upload a deleted Meal."
        }
        // The meal is written before its foods and links, and a failure here stops the later
        // stages.
        execute(
            stage = "upsert_meal",
            request = requestAdapter.upsertMeal(ownerUserId, accessToken, meal),
        )
        // The foods are split on deletedAt, so foods with deletedAt null, null and t1 give two
        // active foods and one tombstoned food.
        val activeFoods = foods.filter { it.deletedAt == null }
        val tombstonedFoods = foods.filter { it.deletedAt != null }
        // With no active foods, both the foods upsert and the link upsert are skipped.
        if (activeFoods.isNotEmpty()) {
            execute(
                stage = "upsert_foods",
                request = requestAdapter.upsertFoods(ownerUserId, accessToken, activeFoods),
            )
            // The link rows are written after the foods they reference.
            execute(
                stage = "upsert_meal_foods",
                request = requestAdapter.upsertMealFoods(
                    ownerUserId = ownerUserId,
                    accessToken = accessToken,
                    mealId = meal.id,
                    foods = activeFoods,
                ),
            )
        }
        if (tombstonedFoods.isNotEmpty()) {
            // All tombstoned foods are soft-deleted with the latest local deletion time.
            val deletedAt = tombstonedFoods.maxOf { requireNotNull(it.deletedAt) }
            // The foods are soft-deleted first, then their link rows to this meal, with the same
            // ids and timestamp.
            execute(
                stage = "delete_foods",
                request = requestAdapter.softDeleteFoods(
                    ownerUserId = ownerUserId,
                    accessToken = accessToken,
                    foodIds = tombstonedFoods.map { it.id },
                    deletedAt = deletedAt,
                ),
            )
            execute(
                stage = "delete_meal_foods_for_foods",
                request = requestAdapter.softDeleteMealFoodsForFoodIds(
                    ownerUserId = ownerUserId,
                    accessToken = accessToken,
                    mealId = meal.id,
                    foodIds = tombstonedFoods.map { it.id },
                    deletedAt = deletedAt,
                ),
            )
        }
    }

    private fun deleteMeal(
        ownerUserId: UUID,
        meal: MealEntity,
        accessToken: String,
    ) {
        // A Delete without a local tombstone fails here, before any request is sent.
        val deletedAt = requireNotNull(meal.deletedAt) {
            "Supabase Meal delete requires a local tombstone timestamp."
        }
        // Reads the food ids linked to the meal before the link rows are soft-deleted in the next
        // stage.
        val activeFoodIds = executeForFoodIds(
            stage = "list_active_food_ids",
            request = requestAdapter.activeFoodIds(ownerUserId, accessToken, meal.id),
        )
        execute(
            stage = "delete_meal_foods",
            request = requestAdapter.softDeleteMealFoods(ownerUserId, accessToken, meal.id, deletedAt),
        )
        // When no food ids are found, the foods call is skipped, but the links and the meal are
        // still deleted.
        if (activeFoodIds.isNotEmpty()) {
            execute(
                stage = "delete_foods",
                request = requestAdapter.softDeleteFoods(ownerUserId, accessToken, activeFoodIds, deletedAt),
            )
        }
        // The meal row is soft-deleted last, after its links and foods.
        execute(
            stage = "delete_meal",
            request = requestAdapter.softDeleteMeal(ownerUserId, accessToken, meal.id, deletedAt),
        )
    }

    /**
     * use closes the response on every path, including the throw for a non-2xx status.
     */
    private fun execute(
        stage: String,
        request: Request,
    ) {
        callFactory.newCall(request).execute().use { response ->
            if (!response.isSuccessful) {
                throw uploadFailure(stage, response)
            }
        }
    }

    private fun executeForFoodIds(
        stage: String,
        request: Request,
    ): List<UUID> {
        // Expects a JSON array of objects that each have a food_id, and removes duplicates, so [A,
        // A, B] gives [A, B] and an empty array gives an empty list.
        callFactory.newCall(request).execute().use { response ->
            if (!response.isSuccessful) {
                throw uploadFailure(stage, response)
            }
            return try {
                val array = JSONArray(response.body.string())
                List(array.length()) { index ->
                    UUID.fromString(array.getJSONObject(index).getString("food_id"))
                }.distinct()
            } catch (error: Exception) {
                // Both malformed JSON and bad UUIDs are wrapped with the stage name.
                throw SupabaseMealRemoteUploadGatewayException(
                    "Supabase Meal $stage response was invalid.",
                    error,
                )
            }
        }
    }

    private fun uploadFailure(
        stage: String,
        response: Response,
    ): Exception {
        // Keeps only a short error code and a redacted message from the response body.
        val details = runCatching {
            // At most 4096 characters are parsed, and a body that is not JSON makes runCatching
            // give an empty string.
            val body = JSONObject(response.body.string().take(4096))
            // The code is kept only if it has 1 to 24 letters, digits or underscores; anything
            // else is dropped.
            val code = body.optString("code").takeIf { it.matches(Regex("[A-Za-z0-9_]{1,24}")) }
            // The message is cut to 160 characters. Then key=value credentials, quoted text,
            // bearer values, three-part dotted strings and email-like strings are replaced.
            val message = body.optString("message")
                .take(160)
                .replace(
                    Regex("(?i)(authorization|token|password|secret|api[_-]?key)\\s*[:=]\\s*[^,;\\s]+"),
                    "[redacted]",
                )
                .replace(Regex("'[^']*'|\"[^\"]*\""), "[redacted]")
                .replace(Regex("(?i)bearer\\s+[^\\s]+|[A-Za-z0-9_-]+\\.[A-Za-z0-9_-]+\\.[A-Za-z0-9_-]+"), "[redacted]")
                .replace(Regex("[\\w.+-]+@[\\w.-]+"), "[redacted]")
                .takeIf { it.isNotBlank() }
            // For example, code x1 and message "bad row" give "code=x1, message=bad row", and a
            // missing code leaves only the message part.
            listOfNotNull(code?.let { "code=$it" }, message?.let { "message=$it" }).joinToString(", ")
        }
            .getOrDefault("")
            .takeIf { it.isNotBlank() }
        val suffix = details?.let { ": $it" }.orEmpty()
        // For example: "Supabase Meal upsert_meal failed with HTTP 500: code=x1, message=bad row."
        val message = "Supabase Meal $stage failed with HTTP ${response.code}$suffix."
        // Only 401 is mapped to a session rejection, which upload rethrows without wrapping.
        return if (response.code == 401) {
            SupabaseSessionRejectedException(response.code, message)
        } else {
            SupabaseMealRemoteUploadGatewayException(message)
        }
    }
}
