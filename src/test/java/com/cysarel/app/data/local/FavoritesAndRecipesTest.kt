/*
 * Covers saved workspace recipes and favourites on one database per test instance. saveSoup stores
 * a two-ingredient recipe with a padded title and a local cover path, then returns its id. The
 * first test reads that recipe back, checks the sync row it queues, and soft-deletes it. The
 * second favourites and unfavourites a logged food and the soup, checking the list, the projection
 * rows and the pending outbox count.
 */
package com.cysarel.app.data.local

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.cysarel.app.data.local.entities.FavoriteLocalProjectionEntity
import com.cysarel.app.domain.workspace.RecipeWorkspaceSaveIngredient
import com.cysarel.app.domain.workspace.RecipeWorkspaceSaveRequest
import java.time.Instant
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FavoritesAndRecipesTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val database = CalbankDatabase.create(context)
    private val recipeInteractions = RecipeLocalInteractionStore(context)
    /**
     * Shares the database and interaction store with the RecipeFavoriteWriteRepository built in
     * the favourites test, so favourites set there show in favoriteRecipes.
     */
    private val recipes = RecipeLocalRepository(database, recipeInteractions)
    private val owner = UUID.randomUUID()
    private val now = Instant.parse("2026-03-10T12:00:00Z")

    @After
    fun close() = database.close()

    /**
     * The ingredients are passed with indexes 1 then 0 and the title with surrounding spaces, so
     * the reads below check ordering and trimming.
     */
    private suspend fun saveSoup(): UUID = RecipeWorkspaceSaveRepository(database).save(
        RecipeWorkspaceSaveRequest(
            coverImageLocalPath = "/data/files/calbank/recipe_covers/workspace-cover-1.avif",
            manualTitle = " Leek soup ",
            ingredients = listOf(
                RecipeWorkspaceSaveIngredient(1, "Potato", null, 200.0, 80.0, 2.0, 17.0, 0.1),
                RecipeWorkspaceSaveIngredient(0, "Leek", "leek", 100.0, 60.0, 1.5, 14.0, 0.3),
            ),
        ),
        owner,
        now,
    ).recipeId

    @Test
    fun aSavedWorkspaceRecipeIsListedQueuedForSyncAndCanBeDeleted() = runBlocking {
        val recipeId = saveSoup()
        val saved = recipes.savedRecipes(owner).single()
        assertEquals("Leek soup", saved.visibleTitle)
        // Listed by index, Leek (0) before Potato (1), not in the order they were passed.
        assertEquals(listOf("Leek", "Potato"), saved.ingredients.map { it.displayName })
        // 200 g of potato plus 100 g of leek gives 300 g.
        assertEquals(300.0, saved.totalWeightGrams!!, 0.0)
        val queued = database.recipeCanonicalSyncDao().pending(owner).single()
        // The local cover is uploaded first, to the Storage object the payload already names.
        assertTrue(queued.requiresCoverUpload)
        // The payload names the owner- and recipe-scoped cover object even though the file is
        // still only local.
        assertEquals("sb://food_images/$owner/recipes/$recipeId/cover.avif", JSONObject(queued.requestPayloadJson).getString("cover_image_url"))

        assertTrue(recipes.softDeleteRecipe(recipeId, owner, now))
        assertEquals(0, recipes.savedRecipes(owner).size)
        // Two pending rows: the save and the soft delete.
        assertEquals(2, database.recipeCanonicalSyncDao().pending(owner).size)
        // Another owner cannot delete the recipe, and the call returns false.
        assertEquals(false, recipes.softDeleteRecipe(recipeId, UUID.randomUUID(), now))
    }

    @Test
    fun favouritingAFoodAndARecipeWritesOutboxAndProjectionRows() = runBlocking {
        val foodId = logFood(database, owner, UUID.randomUUID(), now, 300.0)
        val foods = FoodFavoriteWriteRepository(database, MyDayLocalInteractionStore(context))
        val recipeId = saveSoup()
        val recipeFavorites = RecipeFavoriteWriteRepository(database, recipeInteractions)
        val sync = database.favoriteCanonicalSyncDao()

        // The food starts unfavourited, so the first toggle reports true.
        assertEquals(FoodFavoriteWriteResult.Updated(foodId, true), foods.toggleFavorite(owner, foodId, now))
        assertTrue(recipeFavorites.setFavorite(owner, recipeId, true, now) is RecipeFavoriteWriteResult.Updated)
        assertEquals(recipeId, recipes.favoriteRecipes(owner).single().id)
        // Projection rows are keyed by owner, the kind string and the item id.
        assertEquals(true, sync.projection(FavoriteLocalProjectionEntity.key(owner, "food", foodId))!!.isFavorite)

        assertEquals(FoodFavoriteWriteResult.Updated(foodId, false), foods.toggleFavorite(owner, foodId, now))
        recipeFavorites.setFavorite(owner, recipeId, false, now)
        assertEquals(0, recipes.favoriteRecipes(owner).size)
        assertEquals(false, sync.projection(FavoriteLocalProjectionEntity.key(owner, "recipe", recipeId))!!.isFavorite)
        // Four pending rows: favourite and unfavourite, for both the food and the recipe.
        assertEquals(4, sync.pending(owner).size)
        assertEquals(FoodFavoriteWriteResult.OwnerMismatch, foods.setFavorite(UUID.randomUUID(), foodId, true, now))
    }
}
