/*
 * Turns the JSON bodies of the recipe sync RPCs into domain objects, checking each one against the
 * request and rejecting anything inconsistent. The three public entry points each handle one
 * response type: a mutation result, a page of changes after a cursor, or a full snapshot up to a
 * checkpoint. The page and snapshot decoders pass every row through change. That method in turn
 * calls aggregate for the embedded recipe and its ingredients. Any exception raised while decoding
 * is rethrown as a Protocol gateway exception with status 200, and a gateway exception that is
 * already typed passes through unchanged.
 */
package com.cysarel.app.data.remote

import com.cysarel.app.domain.recipes.RecipeCanonicalAggregate
import com.cysarel.app.domain.recipes.RecipeCanonicalChange
import com.cysarel.app.domain.recipes.RecipeCanonicalMutationRequest
import com.cysarel.app.domain.recipes.RecipeCanonicalMutationResult
import com.cysarel.app.domain.recipes.RecipeCanonicalMutationStatus
import com.cysarel.app.domain.recipes.RecipeCanonicalPage
import com.cysarel.app.domain.recipes.RecipeCanonicalSnapshot
import com.cysarel.app.domain.recipes.RecipeLwwStamp
import com.cysarel.app.domain.recipes.RemoteRecipeIngredientSyncRecord
import com.cysarel.app.domain.recipes.RemoteRecipeSyncRecord
import java.time.Instant
import java.util.UUID
import org.json.JSONArray
import org.json.JSONObject

internal object RecipeCanonicalDecoder {
    /**
     * The echoed operation and recipe IDs must equal the request's, so a response can't be applied
     * to a different mutation. The status must be a known wire value, and the revision and change
     * ID must be non-negative.
     */
    @Throws(RecipeCanonicalGatewayException::class)
    fun mutation(body: String, request: RecipeCanonicalMutationRequest): RecipeCanonicalMutationResult = try {
        val root = JSONObject(body)
        val operationId = root.uuid("operation_id")
        val recipeId = root.uuid("recipe_id")
        require(operationId == request.operationId && recipeId == request.recipeId) {
            "Recipe mutation response identity differs from request."
        }
        val status = RecipeCanonicalMutationStatus.fromWireValue(root.getString("status"))
            ?: throw IllegalArgumentException("Recipe mutation response has unknown status.")
        val revision = root.getLong("revision")
        val changeId = root.getLong("sync_change_id")
        require(revision >= 0 && changeId >= 0) { "Recipe mutation metadata must be non-negative." }
        RecipeCanonicalMutationResult(
            operationId = operationId,
            recipeId = recipeId,
            status = status,
            revision = revision,
            changeId = changeId,
            stamp = root.stamp(),
            updatedAt = root.instant("updated_at"),
            deletedAt = root.optionalInstant("deleted_at"),
        )
    } catch (e: RecipeCanonicalGatewayException) {
        // Rethrown as is, so its kind and status aren't replaced by the Protocol wrapper below.
        throw e
    } catch (e: Exception) {
        // Status 200 is recorded because the exchange returned a body; the failure lies in that
        // body's content.
        throw RecipeCanonicalGatewayException(
            RecipeCanonicalFailureKind.Protocol,
            200,
            "Recipe mutation RPC returned an invalid result.",
            e,
        )
    }

    /**
     * Accepts at most limit rows, each with a change ID above the previous one and above the after
     * cursor. For example, with after=10, the IDs 11, 14, 15 pass and next_cursor must be 15,
     * while 11, 11 or a first ID of 10 fail.
     */
    fun page(body: String, owner: UUID, after: Long, limit: Int): RecipeCanonicalPage = try {
        val root = JSONObject(body)
        val array = root.getJSONArray("changes")
        require(array.length() <= limit) { "Recipe change page exceeded requested size." }
        // Seeded with the cursor, so the first row must lie strictly after it.
        var previous = after
        val changes = array.objects().map { item ->
            change(item, owner).also {
                require(it.changeId > previous) { "Recipe change IDs must increase strictly." }
                previous = it.changeId
            }
        }
        val hasMore = root.getBoolean("has_more")
        // A missing key and a JSON null both yield null here.
        val next = root.optionalLong("next_cursor")
        // The cursor must point exactly at the last returned row.
        if (changes.isEmpty()) {
            // With no rows there is no last change ID for a cursor to name, so the page must also
            // claim no more data.
            require(!hasMore && next == null) { "Empty Recipe page must not advance its cursor." }
        } else {
            require(next != null && next == changes.last().changeId && next > after) {
                "Recipe page cursor did not match its final row."
            }
        }
        RecipeCanonicalPage(changes, hasMore, next)
    } catch (e: RecipeCanonicalGatewayException) {
        throw e
    } catch (e: Exception) {
        throw RecipeCanonicalGatewayException(
            RecipeCanonicalFailureKind.Protocol,
            200,
            "Recipe changes RPC returned an invalid page.",
            e,
        )
    }

    /**
     * Rows need strictly increasing change IDs, none above the checkpoint. For example, with
     * checkpoint 20, the IDs 3, 7, 20 pass but 21 fails. Starting previous at -1 lets change ID 0
     * through.
     */
    fun snapshot(body: String, owner: UUID): RecipeCanonicalSnapshot = try {
        val root = JSONObject(body)
        val checkpoint = root.getLong("checkpoint")
        require(checkpoint >= 0) { "Recipe snapshot checkpoint must be non-negative." }
        var previous = -1L
        val changes = root.getJSONArray("recipes").objects().map { item ->
            change(item, owner).also {
                require(it.changeId > previous) { "Recipe snapshot positions must increase strictly." }
                require(it.changeId <= checkpoint) { "Recipe snapshot row exceeds its checkpoint." }
                previous = it.changeId
            }
        }
        // Each recipe may appear only once in a snapshot, even with distinct change IDs.
        require(changes.map { it.recipeId }.distinct().size == changes.size) {
            "Recipe snapshot contains duplicate identities."
        }
        RecipeCanonicalSnapshot(checkpoint, changes)
    } catch (e: RecipeCanonicalGatewayException) {
        throw e
    } catch (e: Exception) {
        throw RecipeCanonicalGatewayException(
            RecipeCanonicalFailureKind.Protocol,
            200,
            "Recipe snapshot RPC returned invalid state.",
            e,
        )
    }

    /**
     * Cross-checks the outer row against the aggregate decoded from its embedded snapshot. The
     * recipe ID, change ID, revision and LWW stamp must all agree, and change_kind must follow
     * from deletedAt. Owner checks happen inside aggregate.
     */
    private fun change(json: JSONObject, owner: UUID): RecipeCanonicalChange {
        val changeId = json.getLong("change_id")
        val recipeId = json.uuid("recipe_id")
        val revision = json.getLong("revision")
        require(changeId >= 0 && revision >= 0) { "Failed requirement." }
        val stamp = json.stamp()
        val aggregate = aggregate(json.getJSONObject("snapshot"), owner)
        require(recipeId == aggregate.recipe.id) { "Recipe change identity differs from its snapshot." }
        require(
            changeId == aggregate.changeId &&
                revision == aggregate.revision &&
                stamp == aggregate.stamp,
        ) { "Recipe change metadata differs from its snapshot." }
        // A tombstoned snapshot must be reported as a delete, any other as an upsert.
        require(
            json.getString("change_kind") == if (aggregate.recipe.deletedAt == null) "upsert" else "delete",
        ) { "Recipe change kind differs from its tombstone state." }
        return RecipeCanonicalChange(changeId, recipeId, revision, stamp, aggregate)
    }

    /**
     * Builds the recipe record and its ingredient list for one owner. It rejects any row owned by
     * another user and any ingredient attached to a different recipe.
     */
    private fun aggregate(json: JSONObject, owner: UUID): RecipeCanonicalAggregate {
        val recipeJson = json.getJSONObject("recipe")
        require(recipeJson.uuid("user_id") == owner) { "Recipe snapshot belongs to another owner." }
        val recipeId = recipeJson.uuid("id")
        val recipeCreated = recipeJson.instant("created_at")
        val recipeUpdated = recipeJson.instant("updated_at")
        val ingredients = json.getJSONArray("ingredients").objects().map { item ->
            require(item.uuid("recipe_id") == recipeId) { "Ingredient belongs to another Recipe." }
            require(item.uuid("user_id") == owner) { "Ingredient belongs to another owner." }
            RemoteRecipeIngredientSyncRecord(
                id = item.uuid("id"),
                recipeId = recipeId,
                ownerUserId = owner,
                orderIndex = item.getInt("order_index").also { require(it >= 0) },
                displayName = item.requiredTrimmed("display_name"),
                canonicalName = item.optionalTrimmed("canonical_name"),
                amount = item.getDouble("amount").finiteNonNegative(),
                unitRaw = item.getString("unit").also { require(it == "g") },
                caloriesPer100g = item.optionalNonNegativeDouble("calories_per_100g"),
                proteinPer100g = item.optionalNonNegativeDouble("protein_per_100g"),
                carbsPer100g = item.optionalNonNegativeDouble("carbs_per_100g"),
                fatPer100g = item.optionalNonNegativeDouble("fat_per_100g"),
                createdAt = item.optionalInstant("created_at") ?: recipeCreated,
                updatedAt = item.optionalInstant("updated_at") ?: recipeUpdated,
            )
        }
        // Ingredient IDs must be unique within one recipe.
        require(ingredients.map { it.id }.distinct().size == ingredients.size) {
            "Recipe snapshot contains duplicate Ingredient identities."
        }
        // The list must already be sorted, by order index and then by the ID's string form.
        // Comparing it with a sorted copy catches indexes 0, 2, 1, and also two rows at index 1
        // whose IDs are out of string order.
        require(ingredients == ingredients.sortedWith(compareBy({ it.orderIndex }, { it.id.toString() }))) {
            "Recipe snapshot Ingredients are not canonically ordered."
        }
        val revision = recipeJson.getLong("revision")
        val changeId = recipeJson.getLong("sync_change_id")
        require(revision >= 0 && changeId >= 0) { "Failed requirement." }
        val record = RemoteRecipeSyncRecord(
            id = recipeId,
            ownerUserId = owner,
            visibleTitle = recipeJson.requiredTrimmed("visible_title"),
            canonicalTitle = recipeJson.requiredTrimmed("canonical_title"),
            description = recipeJson.optionalTrimmed("description"),
            coverImageRemoteUrl = recipeJson.optionalTrimmed("cover_image_url")?.also {
                require(it.startsWith("sb://food_images/")) { "Recipe cover reference is invalid." }
            },
            servings = recipeJson.getInt("servings").also { require(it > 0) },
            totalWeightGrams = recipeJson.optionalNonNegativeDouble("total_weight_grams"),
            sourceRaw = recipeJson.getString("source").also {
                // Only the two listed source values are accepted.
                require(it in setOf("ai_generated", "manual"))
            },
            ingredients = ingredients,
            createdAt = recipeCreated,
            updatedAt = recipeUpdated,
            deletedAt = recipeJson.optionalInstant("deleted_at"),
        )
        // Revision, change ID and stamp come from the nested recipe object, so change can compare
        // them with the outer row's copies.
        return RecipeCanonicalAggregate(record, revision, changeId, recipeJson.stamp())
    }

    /**
     * The LWW stamp pairs the counter with the writer UUID; both fields are required.
     */
    private fun JSONObject.stamp(): RecipeLwwStamp =
        RecipeLwwStamp(getLong("lww_counter"), uuid("lww_writer_id"))

    private fun JSONObject.uuid(name: String): UUID = UUID.fromString(getString(name))
    /**
     * In org.json, isNull is true for an absent key as well as an explicit null.
     */
    private fun JSONObject.optionalLong(name: String): Long? = if (isNull(name)) null else getLong(name)
    private fun JSONObject.optionalString(name: String): String? = if (isNull(name)) null else getString(name)
    /**
     * A value that is empty after trimming is rejected, so a whitespace-only title fails.
     */
    private fun JSONObject.requiredTrimmed(name: String): String =
        getString(name).trim().also { require(it.isNotEmpty()) }

    /**
     * A blank value after trimming becomes null rather than an empty string.
     */
    private fun JSONObject.optionalTrimmed(name: String): String? =
        optionalString(name)?.trim()?.takeIf { it.isNotEmpty() }

    private fun JSONObject.instant(name: String): Instant = SupabaseTimestampParser.parse(getString(name))
    private fun JSONObject.optionalInstant(name: String): Instant? =
        optionalString(name)?.let(SupabaseTimestampParser::parse)

    private fun JSONObject.optionalDouble(name: String): Double? =
        if (isNull(name)) null else getDouble(name)

    private fun JSONObject.optionalNonNegativeDouble(name: String): Double? =
        optionalDouble(name)?.finiteNonNegative()

    /**
     * Rejects NaN, both infinities and negatives.
     */
    private fun Double.finiteNonNegative(): Double {
        require(isFinite() && this >= 0) { "Failed requirement." }
        return this
    }

    /**
     * Fails if any array element isn't a JSON object.
     */
    private fun JSONArray.objects(): List<JSONObject> =
        List(length()) { index -> getJSONObject(index) }
}
