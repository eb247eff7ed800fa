/*
 * Turns recipe rows into JSON strings in three shapes. The request payload holds trimmed,
 * normalized fields, with ingredients in canonical order. The local projection extends that
 * payload with id, owner, local cover path and update time. The server aggregate copies a domain
 * aggregate as it stands, with revision and last-writer-wins stamp fields. The request payload and
 * validateAggregate share one ordering-and-check helper, so an ingredient list that breaks its
 * rules makes both throw IllegalArgumentException. Absent optional values are written as explicit
 * JSON null rather than left out.
 */
package com.cysarel.app.data.local

import com.cysarel.app.data.local.dao.RecipeWithIngredients
import com.cysarel.app.data.local.entities.RecipeEntity
import com.cysarel.app.data.local.entities.RecipeIngredientEntity
import com.cysarel.app.domain.recipes.RecipeCanonicalAggregate
import org.json.JSONArray
import org.json.JSONObject
import java.util.UUID

internal object RecipeCanonicalCodec {
    fun requestPayload(
        recipe: RecipeEntity,
        ingredients: List<RecipeIngredientEntity>,
    ): String = JSONObject().apply {
        put("visible_title", recipe.visibleTitle.trim())
        put("canonical_title", recipe.canonicalTitle.trim())
        // A blank or whitespace-only description becomes null, so "  " and a missing description
        // serialize the same.
        putNullable("description", recipe.description?.trim()?.takeIf { it.isNotEmpty() })
        putNullable("cover_image_url", recipe.coverImageRemoteUrl)
        // Servings of zero or less are sent as 1.
        put("servings", recipe.servings.coerceAtLeast(1))
        putNullable("total_weight_grams", recipe.totalWeightGrams)
        put("source", recipe.sourceRaw)
        put("created_at", recipe.createdAt.toString())
        putNullable("deleted_at", recipe.deletedAt?.toString())
        // Ingredients are sorted before writing, so the same set in any input order gives an
        // identical string; the helper throws before any string is produced.
        put("ingredients", JSONArray(canonicalIngredients(ingredients).map { ingredient -> ingredientPayload(ingredient) }))
    }.toString()

    fun localProjection(
        recipe: RecipeEntity,
        ingredients: List<RecipeIngredientEntity>,
    ): String = JSONObject(requestPayload(recipe, ingredients)).apply {
        put("id", recipe.id.toString())
        // An owner-less recipe gets an explicit JSON null here.
        put("user_id", recipe.ownerUserId?.toString() ?: JSONObject.NULL)
        putNullable("cover_image_local_path", recipe.coverImageLocalPath)
        put("updated_at", recipe.updatedAt.toString())
    }.toString()

    /**
     * Unlike requestPayload, values are written as stored: no trimming, no servings floor, no
     * ingredient checks, and ingredients stay in the aggregate's own order.
     */
    fun serverAggregate(aggregate: RecipeCanonicalAggregate): String = JSONObject().apply {
        val recipe = aggregate.recipe
        put(
            "recipe",
            JSONObject().apply {
                put("id", recipe.id.toString())
                put("user_id", recipe.ownerUserId.toString())
                put("visible_title", recipe.visibleTitle)
                put("canonical_title", recipe.canonicalTitle)
                putNullable("description", recipe.description)
                putNullable("cover_image_url", recipe.coverImageRemoteUrl)
                put("servings", recipe.servings)
                putNullable("total_weight_grams", recipe.totalWeightGrams)
                put("source", recipe.sourceRaw)
                put("created_at", recipe.createdAt.toString())
                put("updated_at", recipe.updatedAt.toString())
                putNullable("deleted_at", recipe.deletedAt?.toString())
                // Revision, change id and stamp come from the aggregate wrapper, not from the
                // recipe.
                put("revision", aggregate.revision)
                put("sync_change_id", aggregate.changeId)
                put("lww_counter", aggregate.stamp.counter)
                put("lww_writer_id", aggregate.stamp.writerId.toString())
            },
        )
        put(
            "ingredients",
            JSONArray(recipe.ingredients.map { ingredient ->
                JSONObject().apply {
                    put("id", ingredient.id.toString())
                    put("recipe_id", ingredient.recipeId.toString())
                    put("user_id", ingredient.ownerUserId.toString())
                    put("order_index", ingredient.orderIndex)
                    put("display_name", ingredient.displayName)
                    putNullable("canonical_name", ingredient.canonicalName)
                    put("amount", ingredient.amount)
                    put("unit", ingredient.unitRaw)
                    putNullable("calories_per_100g", ingredient.caloriesPer100g)
                    putNullable("protein_per_100g", ingredient.proteinPer100g)
                    putNullable("carbs_per_100g", ingredient.carbsPer100g)
                    putNullable("fat_per_100g", ingredient.fatPer100g)
                    put("created_at", ingredient.createdAt.toString())
                    put("updated_at", ingredient.updatedAt.toString())
                }
            }),
        )
    }.toString()

    /**
     * Throws IllegalArgumentException if the owner differs, any ingredient points at another
     * recipe id, or the canonical ingredient rules fail. The sorted list is discarded.
     */
    fun validateAggregate(
        owner: UUID,
        aggregate: RecipeWithIngredients,
    ) {
        require(aggregate.recipe.ownerUserId == owner) { "Recipe projection belongs to another owner." }
        require(aggregate.ingredients.all { it.recipeId == aggregate.recipe.id }) { "Recipe projection contains a foreign Ingredient." }
        canonicalIngredients(aggregate.ingredients)
    }

    // Sorted by order index, then by id; ids must be unique and amounts finite and non-negative.
    private fun canonicalIngredients(ingredients: List<RecipeIngredientEntity>): List<RecipeIngredientEntity> {
        require(ingredients.map(RecipeIngredientEntity::id).distinct().size == ingredients.size) { "Recipe Ingredient identities must be unique." }
        // Example: order indexes 1, 0, 1 give the index-0 row first, then the two index-1 rows by
        // id string ascending. Ties thus never depend on input order.
        val sorted = ingredients.sortedWith(compareBy(RecipeIngredientEntity::orderIndex, { it.id.toString() }))
        // Rejects NaN, infinite or negative amounts and negative order indexes, with the default
        // "Failed requirement." message. The finite check also keeps the JSON put of amount from
        // rejecting NaN.
        require(sorted.all { it.orderIndex >= 0 && it.amount.isFinite() && it.amount >= 0.0 })
        return sorted
    }

    /**
     * Carries no updated_at, unlike the ingredient objects in serverAggregate.
     */
    private fun ingredientPayload(ingredient: RecipeIngredientEntity): JSONObject = JSONObject().apply {
        put("id", ingredient.id.toString())
        put("order_index", ingredient.orderIndex)
        put("display_name", ingredient.displayName.trim())
        putNullable("canonical_name", ingredient.canonicalName?.trim()?.takeIf { it.isNotEmpty() })
        put("amount", ingredient.amount)
        put("unit", ingredient.unitRaw)
        putNullable("calories_per_100g", ingredient.caloriesPer100g)
        putNullable("protein_per_100g", ingredient.proteinPer100g)
        putNullable("carbs_per_100g", ingredient.carbsPer100g)
        putNullable("fat_per_100g", ingredient.fatPer100g)
        put("created_at", ingredient.createdAt.toString())
    }

    private fun JSONObject.putNullable(name: String, value: Any?) {
        // JSONObject.put with a null value removes the key, so the NULL sentinel keeps the key
        // present with a JSON null.
        put(name, value ?: JSONObject.NULL)
    }
}
