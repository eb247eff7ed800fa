/*
 * Decodes JSON bodies from the meal sync feed into canonical meal aggregates and rejects the whole
 * body if any rule fails. snapshot and page both parse each meal through aggregate, which ties
 * every meal, food, localization and relation to the given owner and checks IDs for uniqueness and
 * cross references. page also checks that change IDs rise strictly above the caller's cursor and
 * that next_cursor equals the last change, so the caller can chain pages by passing next_cursor
 * back as after. Any exception, from a missing key to a failed require, is rethrown as
 * MealCanonicalProtocolException.
 */
package com.cysarel.app.data.remote

import com.cysarel.app.domain.meals.FoodImagePath
import java.time.Instant
import java.util.UUID
import org.json.JSONArray
import org.json.JSONObject

internal object MealCanonicalDecoder {
    @Throws(MealCanonicalProtocolException::class)
    fun page(body: String, owner: UUID, after: Long, limit: Int): MealCanonicalPage = try {
        // limit is checked before parsing, so a bad after or a limit outside 1..500 is reported as
        // a protocol failure, like a malformed body.
        require(after >= 0L && limit in 1..500)
        val root = JSONObject(body)
        val rows = root.getJSONArray("changes")
        require(rows.length() <= limit) { "Meal change page exceeded requested size." }
        var previous = after
        val changes = (0 until rows.length()).map { index ->
            val row = rows.getJSONObject(index)
            val id = row.getLong("change_id")
            // previous starts at after, so the first ID must also exceed the cursor: with
            // after=10, the IDs 11, 14, 15 pass, but 10 or a repeated 14 fails.
            require(id > previous) { "Meal change IDs must increase strictly." }
            val aggregate = aggregate(row.getJSONObject("snapshot"), owner)
            val rowMeal = uuid(row, "meal_id")
            // The row's own metadata must match the embedded snapshot: the same meal ID, a change
            // ID equal to the meal's sync_change_id, and the same revision.
            require(
                rowMeal == aggregate.meal.id && id == aggregate.meal.changeId &&
                    row.getLong("meal_revision") == aggregate.meal.revision,
            )
            // A meal with deleted_at set must arrive as "delete", and every other meal as
            // "upsert".
            require(row.getString("change_kind") == if (aggregate.meal.deletedAt == null) "upsert" else "delete")
            previous = id
            MealCanonicalChange(id, rowMeal, row.getLong("meal_revision"), optionalUuid(row, "operation_id"), aggregate)
        }
        val hasMore = root.getBoolean("has_more")
        val next = optionalLong(root, "next_cursor")
        // An empty page ends the feed; otherwise the cursor must point at the last change.
        require(if (changes.isEmpty()) !hasMore && next == null else next == previous)
        MealCanonicalPage(changes, hasMore, next)
    } catch (e: Exception) {
        throw MealCanonicalProtocolException("Invalid Meal change page.", e)
    }

    fun snapshot(body: String, owner: UUID): MealCanonicalSnapshot = try {
        val root = JSONObject(body)
        val checkpoint = root.getLong("checkpoint")
        require(checkpoint >= 0L)
        val meals = objects(root.getJSONArray("meals")).map { aggregate(it, owner) }
        // One snapshot may hold each meal at most once.
        require(meals.map { it.meal.id }.distinct().size == meals.size)
        // No meal may carry a change ID beyond the snapshot's checkpoint, so a change feed read
        // after the checkpoint cannot skip a change already reflected here.
        require(meals.all { it.meal.changeId in 0L..checkpoint })
        MealCanonicalSnapshot(checkpoint, meals)
    } catch (e: Exception) {
        throw MealCanonicalProtocolException("Invalid Meal sync snapshot.", e)
    }

    /**
     * Throws on any violation and relies on the caller's catch to turn the failure into a protocol
     * exception.
     */
    private fun aggregate(json: JSONObject, owner: UUID): MealCanonicalAggregate {
        val m = json.getJSONObject("meal")
        // Rejects data for any other user, not only at the meal level but for foods, localizations
        // and relations too.
        require(uuid(m, "user_id") == owner)
        val mealId = uuid(m, "id")
        val type = m.getString("type")
        require(type in setOf("breakfast", "lunch", "dinner", "snack"))
        val revision = m.getLong("revision")
        val change = m.getLong("sync_change_id")
        require(revision >= 0L && change >= 0L)
        val meal = MealCanonicalMeal(
            id = mealId,
            owner = owner,
            type = type,
            date = instant(m, "date"),
            notes = optionalString(m, "notes"),
            createdAt = optionalInstant(m, "created_at") ?: instant(m, "date"),
            updatedAt = optionalInstant(m, "updated_at") ?: instant(m, "date"),
            deletedAt = optionalInstant(m, "deleted_at"),
            revision = revision,
            changeId = change,
            counter = optionalLong(m, "lww_counter"),
            writerId = optionalUuid(m, "lww_writer_id"),
            operationId = optionalUuid(m, "last_operation_id"),
        )
        val foods = objects(json.getJSONArray("foods")).map { f ->
            require(uuid(f, "user_id") == owner)
            val foodId = uuid(f, "id")
            val localizations = objects(f.getJSONArray("food_localizations")).map { l ->
                require(uuid(l, "food_id") == foodId)
                MealCanonicalLocalization(
                    id = uuid(l, "id"),
                    foodId = foodId,
                    langCode = l.getString("lang_code"),
                    name = l.getString("name"),
                    description = optionalString(l, "description"),
                    ingredients = strings(l.getJSONArray("ingredients")),
                    source = l.getString("source"),
                    createdAt = instant(l, "created_at"),
                    updatedAt = instant(l, "updated_at"),
                    deletedAt = optionalInstant(l, "deleted_at"),
                    counter = optionalLong(l, "lww_counter"),
                    writerId = optionalUuid(l, "lww_writer_id"),
                    operationId = optionalUuid(l, "last_operation_id"),
                )
            }
            // Each food may have at most one localization per language code.
            require(localizations.map { it.langCode }.distinct().size == localizations.size)
            MealCanonicalFood(
                id = foodId,
                owner = owner,
                name = f.getString("name"),
                description = optionalString(f, "description"),
                ingredients = f.optJSONArray("ingredients")?.let(::strings).orEmpty(),
                calories = f.getDouble("calories"),
                protein = optionalDouble(f, "protein"),
                carbs = optionalDouble(f, "carbs"),
                fat = optionalDouble(f, "fat"),
                fiber = optionalDouble(f, "fiber"),
                sugar = optionalDouble(f, "sugar"),
                sodium = optionalDouble(f, "sodium"),
                weight = optionalDouble(f, "weight"),
                pictureUrls = FoodImagePath.normalizeList(f.optJSONArray("picture_urls")?.let(::strings).orEmpty()),
                captureLocation = optionalString(f, "capture_location"),
                captureSource = optionalString(f, "capture_source"),
                dateTime = instant(f, "date_time"),
                createdAt = instant(f, "created_at"),
                updatedAt = optionalInstant(f, "updated_at") ?: instant(f, "created_at"),
                deletedAt = optionalInstant(f, "deleted_at"),
                portionCoefficient = optionalDouble(f, "portion_coefficient") ?: 1.0,
                portionLabel = optionalString(f, "portion_label"),
                weightSource = optionalString(f, "weight_source"),
                counter = optionalLong(f, "lww_counter"),
                writerId = optionalUuid(f, "lww_writer_id"),
                operationId = optionalUuid(f, "last_operation_id"),
                localizations = localizations,
            )
        }
        require(foods.map { it.id }.distinct().size == foods.size)
        require(foods.all {
            val coefficient = it.portionCoefficient
            coefficient.isFinite() && coefficient > 0.0
        })
        val relations = objects(json.getJSONArray("meal_foods")).map { r ->
            require(uuid(r, "meal_id") == mealId && uuid(r, "user_id") == owner)
            val foodId = uuid(r, "food_id")
            // A relation may only reference a food included in this aggregate, but a food need not
            // be referenced by any relation.
            require(foods.any { it.id == foodId })
            MealCanonicalRelation(
                mealId,
                foodId,
                owner,
                instant(r, "created_at"),
                optionalInstant(r, "updated_at") ?: instant(r, "created_at"),
                optionalInstant(r, "deleted_at"),
                optionalLong(r, "lww_counter"),
                optionalUuid(r, "lww_writer_id"),
                optionalUuid(r, "last_operation_id"),
            )
        }
        // Each food is linked to the meal at most once.
        require(relations.map { it.foodId }.distinct().size == relations.size)
        return MealCanonicalAggregate(meal, foods, relations)
    }

    private fun uuid(obj: JSONObject, name: String) = UUID.fromString(obj.getString(name))
    private fun optionalUuid(obj: JSONObject, name: String): UUID? = optionalString(obj, name)?.let(UUID::fromString)
    /**
     * JSONObject.isNull is true for both a missing key and a JSON null, so both give null here and
     * only a present non-null value is read.
     */
    private fun optionalString(obj: JSONObject, name: String): String? = obj.takeUnless { it.isNull(name) }?.getString(name)
    private fun optionalLong(obj: JSONObject, name: String): Long? = obj.takeUnless { it.isNull(name) }?.getLong(name)
    private fun optionalDouble(obj: JSONObject, name: String): Double? = obj.takeUnless { it.isNull(name) }?.getDouble(name)
    private fun instant(obj: JSONObject, name: String): Instant = SupabaseTimestampParser.parse(obj.getString(name))
    private fun optionalInstant(obj: JSONObject, name: String): Instant? = optionalString(obj, name)?.let(SupabaseTimestampParser::parse)
    private fun objects(array: JSONArray) = (0 until array.length()).map(array::getJSONObject)
    /**
     * An element that is not a JSON string throws ClassCastException, which the public entry point
     * wraps.
     */
    private fun strings(array: JSONArray) = (0 until array.length()).map { array.get(it) as String }
}
