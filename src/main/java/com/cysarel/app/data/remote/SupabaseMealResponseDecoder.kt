/*
 * Turns a JSON array of meal rows into sync records for one owner. Each meal row carries nested
 * junction rows, and each junction row embeds a food row. decode checks each meal row and hands
 * its meal_foods array to activeFoodsFor. That function drops deleted junctions and maps each
 * remaining embedded food through toRemoteFoodSyncRecord. The small nullable helpers read an
 * absent key or JSON null as Kotlin null. Any failure while parsing surfaces as
 * SupabaseMealResponseException, so one bad row rejects the whole response.
 */
package com.cysarel.app.data.remote

import com.cysarel.app.domain.meals.FoodImagePath
import com.cysarel.app.domain.meals.RemoteFoodSyncRecord
import com.cysarel.app.domain.meals.RemoteMealSyncRecord
import java.time.Instant
import java.util.UUID
import org.json.JSONArray
import org.json.JSONObject

internal object SupabaseMealResponseDecoder {
    fun decode(
        body: String,
        ownerUserId: UUID,
    ): List<RemoteMealSyncRecord> {
        // JSON errors, failed require checks and bad UUID or timestamp strings are all caught
        // below and rewrapped into one exception type.
        return try {
            val rows = JSONArray(body)
            buildList(rows.length()) {
                for (index in 0 until rows.length()) {
                    val row = rows.getJSONObject(index)
                    // A row owned by any other user fails the whole decode; it is not just
                    // skipped.
                    require(UUID.fromString(row.getString("user_id")) == ownerUserId) {
                        "Supabase meal response contained a foreign user row."
                    }
                    val type = row.getString("type")
                    // Only these four exact lowercase strings pass, so "Lunch" fails.
                    require(type in setOf("breakfast", "lunch", "dinner", "snack")) {
                        "Supabase meal response contained an invalid type."
                    }

                    val id = UUID.fromString(row.getString("id"))
                    // The unparsed updated_at text is kept alongside the parsed Instant and passed
                    // as updatedAtRaw.
                    val updatedAtRaw = row.getString("updated_at")
                    val updatedAt = SupabaseTimestampParser.parse(updatedAtRaw)
                    // An absent key and JSON null both give null here.
                    val tombstone = row.nullableInstant("deleted_at")
                    val activeFoods = row.getJSONArray("meal_foods").activeFoodsFor(
                        mealId = id,
                        ownerUserId = ownerUserId,
                    )
                    // If deleted_at is set, it always wins. For example, with deleted_at null and
                    // every junction deleted, activeFoods is empty and deletedAt becomes
                    // updatedAt.
                    add(
                        RemoteMealSyncRecord(
                            id = id,
                            typeRaw = type,
                            date = SupabaseTimestampParser.parse(row.getString("date")),
                            notes = row.nullableString("notes"),
                            createdAt = SupabaseTimestampParser.parse(row.getString("created_at")),
                            updatedAt = updatedAt,
                            // A meal without any active foods counts as deleted at its last update.
                            deletedAt = tombstone ?: if (activeFoods.isEmpty()) updatedAt else null,
                            foods = activeFoods,
                            updatedAtRaw = updatedAtRaw,
                        ),
                    )
                }
            }
        } catch (exception: SupabaseMealResponseException) {
            // Passing this exception through unchanged keeps it from being wrapped a second time.
            throw exception
        } catch (exception: Exception) {
            // An exception without a message still gets a readable one.
            throw SupabaseMealResponseException(exception.message ?: "Supabase meal response was invalid.")
        }
    }

    /**
     * Every junction is checked for meal and owner, even a deleted one. Deleted junctions are then
     * skipped before any food checks, so they need no embedded food.
     */
    private fun JSONArray.activeFoodsFor(
        mealId: UUID,
        ownerUserId: UUID,
    ): List<RemoteFoodSyncRecord> {
        // Only active junctions are tracked here, so one deleted and one active junction for the
        // same food pass.
        val seenFoodIds = linkedSetOf<UUID>()
        return buildList {
            for (index in 0 until length()) {
                val relation = getJSONObject(index)
                require(UUID.fromString(relation.getString("meal_id")) == mealId) {
                    "Supabase meal relation referred to a different meal."
                }
                require(UUID.fromString(relation.getString("user_id")) == ownerUserId) {
                    "Supabase meal relation contained a foreign user row."
                }
                if (relation.nullableInstant("deleted_at") != null) continue

                // optJSONObject yields null when foods is absent or not an object, and either case
                // fails here.
                val food = requireNotNull(relation.optJSONObject("foods")) {
                    "Supabase active meal relation did not include a Food row."
                }
                val foodId = UUID.fromString(food.getString("id"))
                // The embedded food's id must equal the junction's food_id.
                require(foodId == UUID.fromString(relation.getString("food_id"))) {
                    "Supabase meal relation Food ID did not match its junction."
                }
                require(seenFoodIds.add(foodId)) {
                    "Supabase meal relation contained duplicate Food IDs."
                }
                require(UUID.fromString(food.getString("user_id")) == ownerUserId) {
                    "Supabase Food relation contained a foreign user row."
                }
                add(food.toRemoteFoodSyncRecord(foodId))
            }
        }
    }

    /**
     * Keys read with get* must be present and of the right type, or a JSONException is thrown. The
     * nullable keys accept JSON null or an absent key.
     */
    private fun JSONObject.toRemoteFoodSyncRecord(id: UUID): RemoteFoodSyncRecord {
        return RemoteFoodSyncRecord(
            id = id,
            name = getString("name"),
            description = nullableString("description"),
            ingredients = getJSONArray("ingredients").stringValues("ingredients"),
            calories = getDouble("calories"),
            protein = nullableDouble("protein"),
            carbs = nullableDouble("carbs"),
            fat = nullableDouble("fat"),
            fiber = nullableDouble("fiber"),
            sugar = nullableDouble("sugar"),
            sodium = nullableDouble("sodium"),
            weight = nullableDouble("weight"),
            pictureUrls = FoodImagePath.normalizeList(
                optJSONArray("picture_urls")?.stringValues("picture_urls") ?: emptyList(),
            ),
            captureLocation = nullableString("capture_location"),
            captureSource = nullableString("capture_source"),
            portionCoefficient = getDouble("portion_coefficient"),
            portionLabel = nullableString("portion_label"),
            weightSource = nullableString("weight_source"),
            dateTime = SupabaseTimestampParser.parse(getString("date_time")),
            createdAt = SupabaseTimestampParser.parse(getString("created_at")),
            updatedAt = SupabaseTimestampParser.parse(getString("updated_at")),
            deletedAt = nullableInstant("deleted_at"),
        )
    }

    /**
     * isNull is true both for a missing key and for JSON null.
     */
    private fun JSONObject.nullableString(name: String): String? = if (isNull(name)) null else getString(name)

    private fun JSONObject.nullableDouble(name: String): Double? = if (isNull(name)) null else getDouble(name)

    private fun JSONObject.nullableInstant(name: String): Instant? =
        nullableString(name)?.let(SupabaseTimestampParser::parse)

    /**
     * Any element that is not a string fails, naming the field. For example, ["rice", 3] fails on
     * the 3.
     */
    private fun JSONArray.stringValues(name: String): List<String> = buildList(length()) {
        for (index in 0 until length()) {
            add(requireNotNull(this@stringValues.get(index) as? String) {
                "Supabase Food $name must contain only strings."
            })
        }
    }
}
