/*
 * Builds OkHttp requests against the Supabase REST endpoint for meals, foods and the meal_foods
 * join rows, but never sends them. The request helper is shared by every request: it checks the
 * token, adds the owner filter and sets auth headers. post layers on an upsert, and patch layers
 * on a soft delete that writes deleted_at. Uploads write the meal, then its foods, then the links;
 * deletes patch the matching rows and skip ones already deleted.
 */
package com.cysarel.app.data.remote

import com.cysarel.app.data.local.entities.FoodEntity
import com.cysarel.app.data.local.entities.MealEntity
import com.cysarel.app.domain.meals.FoodImagePath
import java.time.Instant
import java.time.format.DateTimeFormatter
import java.util.UUID
import okhttp3.HttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

class SupabaseMealUploadRequestAdapter(
    private val configuration: SupabaseMealRequestConfiguration,
) {
    fun upsertMeal(ownerUserId: UUID, accessToken: String, meal: MealEntity): Request {
        val body = JSONObject().apply {
            put("id", meal.id.toString())
            put("user_id", ownerUserId.toString())
            put("type", meal.typeRaw)
            put("date", meal.date.toString())
            put("notes", meal.notes)
            put("created_at", meal.createdAt.toString())
            put("updated_at", meal.updatedAt.toString())
            // Writing an explicit null means an upsert over a previously soft-deleted meal clears
            // its deletion marker.
            put("deleted_at", JSONObject.NULL)
        }.toString()
        return post("meals", ownerUserId, accessToken, "id", body)
    }

    /**
     * If any food's owner differs from ownerUserId, toSupabaseJson throws and no request is built.
     */
    fun upsertFoods(ownerUserId: UUID, accessToken: String, foods: List<FoodEntity>): Request =
        post("foods", ownerUserId, accessToken, "id", JSONArray(foods.map { it.toSupabaseJson(ownerUserId) }).toString())

    /**
     * Each food becomes one join row tying it to mealId, with deleted_at reset to null on upsert.
     */
    fun upsertMealFoods(ownerUserId: UUID, accessToken: String, mealId: UUID, foods: List<FoodEntity>): Request {
        val body = JSONArray(foods.map { food ->
            JSONObject().apply {
                put("meal_id", mealId.toString())
                put("food_id", food.id.toString())
                put("user_id", ownerUserId.toString())
                put("deleted_at", JSONObject.NULL)
            }
        }).toString()
        // The join table is keyed by the pair, so on_conflict names both columns to merge an
        // existing link.
        return post("meal_foods", ownerUserId, accessToken, "meal_id,food_id", body)
    }

    /**
     * Builds a GET, the builder's default method, that returns only the food_id column of links
     * not yet soft-deleted.
     */
    fun activeFoodIds(ownerUserId: UUID, accessToken: String, mealId: UUID): Request =
        request("meal_foods", ownerUserId, accessToken) {
            addQueryParameter("select", "food_id")
            addQueryParameter("meal_id", "eq.$mealId")
            addQueryParameter("deleted_at", "is.null")
        }.build()

    fun softDeleteMealFoods(ownerUserId: UUID, accessToken: String, mealId: UUID, deletedAt: Instant): Request =
        patch("meal_foods", ownerUserId, accessToken, deletionBody(deletedAt)) {
            addQueryParameter("meal_id", "eq.$mealId")
            addQueryParameter("deleted_at", "is.null")
        }

    /**
     * Soft-deletes only the links whose food_id is in foodIds. For ids a and b the filter reads
     * in.(a,b).
     */
    fun softDeleteMealFoodsForFoodIds(
        ownerUserId: UUID,
        accessToken: String,
        mealId: UUID,
        foodIds: List<UUID>,
        deletedAt: Instant,
    ): Request = patch("meal_foods", ownerUserId, accessToken, deletionBody(deletedAt)) {
        addQueryParameter("meal_id", "eq.$mealId")
        // An empty foodIds list produces the filter in.().
        addQueryParameter("food_id", "in.(${foodIds.joinToString(",")})")
        addQueryParameter("deleted_at", "is.null")
    }

    fun softDeleteFoods(
        ownerUserId: UUID,
        accessToken: String,
        foodIds: List<UUID>,
        deletedAt: Instant,
    ): Request = patch("foods", ownerUserId, accessToken, deletionBody(deletedAt)) {
        addQueryParameter("id", "in.(${foodIds.joinToString(",")})")
        addQueryParameter("deleted_at", "is.null")
    }

    fun softDeleteMeal(ownerUserId: UUID, accessToken: String, mealId: UUID, deletedAt: Instant): Request =
        patch("meals", ownerUserId, accessToken, deletionBody(deletedAt)) {
            addQueryParameter("id", "eq.$mealId")
            addQueryParameter("deleted_at", "is.null")
        }

    /**
     * Upserts the body into table: on_conflict lists the key columns and merge-duplicates makes
     * matching rows update instead of fail.
     */
    private fun post(
        table: String,
        ownerUserId: UUID,
        accessToken: String,
        conflictColumns: String,
        body: String,
    ): Request = request(table, ownerUserId, accessToken) {
        addQueryParameter("on_conflict", conflictColumns)
    }
        .method("POST", body.toRequestBody(JSON_MEDIA_TYPE.toMediaType()))
        .header("Content-Type", "application/json")
        .header("Prefer", "resolution=merge-duplicates")
        .build()

    /**
     * Sends body as a partial update to every row the query filters match, alongside the owner
     * filter.
     */
    private fun patch(
        table: String,
        ownerUserId: UUID,
        accessToken: String,
        body: String,
        query: HttpUrl.Builder.() -> Unit,
    ): Request = request(table, ownerUserId, accessToken, query)
        .method("PATCH", body.toRequestBody(JSON_MEDIA_TYPE.toMediaType()))
        .header("Content-Type", "application/json")
        .build()

    /**
     * Returns an unbuilt builder so post and patch can set the method and extra headers before
     * build.
     */
    private fun request(
        table: String,
        ownerUserId: UUID,
        accessToken: String,
        query: HttpUrl.Builder.() -> Unit = { },
    ): Request.Builder {
        // A blank token throws IllegalArgumentException before any URL is assembled.
        require(accessToken.isNotBlank()) { "Supabase Meal access token must not be blank." }
        val url = configuration.baseUrl().newBuilder()
            .addPathSegments("rest/v1/$table")
            .apply {
                // Added before the caller's query, so every request, including upserts, is limited
                // to the owner's rows.
                addQueryParameter("user_id", "eq.$ownerUserId")
                query()
            }
            .build()
        return Request.Builder()
            .url(url)
            .header("apikey", configuration.publishableKey)
            .header("Authorization", "Bearer $accessToken")
            .header("Accept", "application/json")
    }

    /**
     * ISO_INSTANT formats the time in UTC with a trailing Z, giving the same deleted_at for all
     * rows of one call.
     */
    private fun deletionBody(deletedAt: Instant): String =
        JSONObject().put("deleted_at", DateTimeFormatter.ISO_INSTANT.format(deletedAt)).toString()

    private fun FoodEntity.toSupabaseJson(ownerUserId: UUID): JSONObject {
        require(mealId.toString().isNotBlank())
        // Rejects a food owned by another user so it is never uploaded under this owner's user_id.
        require(ownerUserId == this.ownerUserId) { "Supabase Food owner did not match Meal upload owner." }
        return JSONObject().apply {
            put("id", id.toString())
            put("user_id", ownerUserId.toString())
            put("name", name)
            put("description", description)
            put("ingredients", JSONArray(ingredients))
            put("calories", calories)
            put("protein", protein)
            put("carbs", carbs)
            put("fat", fat)
            put("fiber", fiber)
            put("sugar", sugar)
            put("sodium", sodium)
            put("weight", weight)
            // Picture paths pass through FoodImagePath.normalizeList before being serialized as a
            // JSON array.
            put("picture_urls", JSONArray(FoodImagePath.normalizeList(pictureUrls)))
            put("date_time", dateTime.toString())
            put("created_at", createdAt.toString())
            put("deleted_at", JSONObject.NULL)
            put("capture_location", captureLocation)
            put("capture_source", captureSource)
            put("portion_coefficient", portionCoefficient)
            put("portion_label", portionLabel)
            put("weight_source", weightSource)
        }
    }

    private companion object {
        const val JSON_MEDIA_TYPE = "application/json"
    }
}
