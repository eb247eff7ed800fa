package com.cysarel.app.features.achievements

import com.cysarel.app.domain.meals.LocalFavoriteFood
import com.cysarel.app.domain.recipes.LocalSavedRecipe
import com.cysarel.app.domain.recipes.RecipeSource
import java.time.Instant
import java.time.LocalDate
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// Under Robolectric like the screens that rest on these rules: a plain JVM run would load Android's
// classes outside the sandbox and leave them unusable for the tests that follow in the same JVM.
@RunWith(RobolectricTestRunner::class)
class AchievementsEntryRulesTest {
    private val owner = UUID.fromString("00000000-0000-0000-0000-0000000000a1")
    private val shared = UUID.fromString("00000000-0000-0000-0000-0000000000b2")
    private fun at(day: Int) = Instant.parse("2026-03-%02dT08:00:00Z".format(day))

    private fun food(id: UUID, favorite: Instant?, used: Instant? = null, pictures: List<String> = emptyList()) =
        LocalFavoriteFood(
            id = id, name = "Oats $id", date = LocalDate.of(2026, 3, 1), calories = 300.0, protein = 10.0,
            carbs = 50.0, fat = 6.0, ingredients = emptyList(), source = null, hasRemoteImageReferences = false,
            pictureUrls = pictures, isFavorite = true, favoriteUpdatedAt = favorite, shelfUsedAt = used,
        )

    private fun recipe(id: UUID, favorite: Instant?, used: Instant? = null) = LocalSavedRecipe(
        id = id, visibleTitle = "Soup", canonicalTitle = "soup", description = null,
        coverImageLocalPath = " ", coverImageRemoteUrl = "https://img/soup.jpg", servings = 2,
        totalWeightGrams = null, source = RecipeSource.Manual, ingredients = emptyList(),
        createdAt = at(1), updatedAt = at(1), isFavorite = true, favoriteUpdatedAt = favorite, shelfUsedAt = used,
    )

    @Test
    fun favoritesMergeNewestFirstAndTheShelfKeepsOnlyUsedItems() {
        val oldFood = food(UUID.randomUUID(), favorite = null, used = at(9))
        val newFood = food(shared, favorite = at(5))
        val sameIdRecipe = recipe(shared, favorite = at(5), used = at(3))

        val merged = FavoriteDisplayItem.merge(listOf(oldFood, newFood), listOf(sameIdRecipe))
        // Equal times fall back to the stable id; a missing favourite time sinks to the end.
        assertEquals(listOf("food|$shared", "recipe|$shared", "food|${oldFood.id}"), merged.map { it.stableId })
        val shelf = FavoriteDisplayItem.shelf(listOf(oldFood, newFood), listOf(sameIdRecipe))
        assertEquals(listOf(oldFood.id, shared), shelf.map { it.sourceId })
        // A recipe's blank local path is dropped from its image references.
        assertEquals(listOf("https://img/soup.jpg"), shelf.last().imageReferences)
    }

    @Test
    fun theEntryLoaderPreparesFavoritesAndRecipesAndFailsAsAWhole() = runBlocking {
        val foods = listOf(food(shared, favorite = at(2), used = at(4), pictures = listOf("a.jpg")))
        val recipes = listOf(recipe(UUID.randomUUID(), favorite = at(1)))
        val loader = AchievementsEntryLoader({ foods }, { recipes }, { recipes + recipes })

        val favorites = loader.prepare(AchievementsDestination.Favorites, owner) as AchievementsPreparedEntry.Favorites
        assertEquals(foods to recipes, favorites.foods to favorites.recipes)
        // The shelf item comes first and is not repeated by the merged list.
        assertEquals(listOf(listOf("a.jpg"), listOf("https://img/soup.jpg")), favorites.imageReferenceGroups)
        val saved = loader.prepare(AchievementsDestination.Recipes, owner) as AchievementsPreparedEntry.Recipes
        assertEquals(2, saved.recipes.size)

        val failing = AchievementsEntryLoader({ foods }, { error("offline") }, { recipes })
        assertTrue(runCatching { failing.prepare(AchievementsDestination.Favorites, owner) }.isFailure)
        assertTrue(runCatching { loader.prepare(AchievementsDestination.Device, owner) }.isFailure)
    }
}
