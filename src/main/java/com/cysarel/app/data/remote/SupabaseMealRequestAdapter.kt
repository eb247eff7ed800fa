/*
 * Builds one authenticated GET request for a page of a user's meals with embedded meal_foods and
 * foods. The page holds rows that come after a (updated_at, id) cursor, up to the given limit.
 */
package com.cysarel.app.data.remote

import com.cysarel.app.domain.meals.MealSyncCursor
import okhttp3.Request

class SupabaseMealRequestAdapter(private val configuration: SupabaseMealRequestConfiguration) {
    fun incrementalMeals(
        ownerUserId: String,
        accessToken: String,
        cursor: MealSyncCursor,
        limit: Int,
    ): Request {
        // Blank ids or tokens and a limit below 1 throw IllegalArgumentException before any
        // request is built.
        require(ownerUserId.isNotBlank())
        require(accessToken.isNotBlank())
        require(limit > 0)
        val updatedAtRaw = cursor.updatedAtRaw
        return Request.Builder()
            .url(
                configuration.baseUrl().newBuilder()
                    .addPathSegments("rest/v1/meals")
                    .addQueryParameter(
                        "select",
                        "id,user_id,type,date,notes,created_at,updated_at,deleted_at,meal_foods(meal_id,food_id,user_id,updated_at,deleted_at,foods(id,user_id,name,description,ingredients,calories,protein,carbs,fat,fiber,sugar,sodium,weight,picture_urls,date_time,created_at,updated_at,deleted_at,capture_location,capture_source,portion_coefficient,portion_label,weight_source))",
                    )
                    .addQueryParameter("user_id", "eq.$ownerUserId")
                    .addQueryParameter(
                        "or",
                        "(updated_at.gt.$updatedAtRaw,and(updated_at.eq.$updatedAtRaw,id.gt.${cursor.id}))",
                    )
                    .addQueryParameter("order", "updated_at.asc,id.asc")
                    .addQueryParameter("limit", limit.toString())
                    .build(),
            )
            .header("apikey", configuration.publishableKey)
            .header("Authorization", "Bearer $accessToken")
            .header("Accept", "application/json")
            .build()
    }
}
