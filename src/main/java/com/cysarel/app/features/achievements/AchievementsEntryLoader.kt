/*
 * Builds an immutable entry snapshot for the Favorites or Recipes Achievements destinations by
 * calling injected suspend loaders with the owner's user id. prepare picks the loaders by
 * destination and wraps their results in the matching AchievementsPreparedEntry. Any other
 * destination throws IllegalStateException.
 */
package com.cysarel.app.features.achievements

import com.cysarel.app.domain.meals.LocalFavoriteFood
import com.cysarel.app.domain.recipes.LocalSavedRecipe
import java.util.UUID
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

/**
 * Caps how many items in one prepared entry get an image reference group; both entry variants
 * apply it.
 */
internal const val AchievementsEntryImagePreloadLimit = 24

/** Coordinates the complete entry snapshot without owning Android image work. */
internal class AchievementsEntryLoader(
  private val loadFavoriteFoods: suspend (UUID) -> List<LocalFavoriteFood>,
  private val loadFavoriteRecipes: suspend (UUID) -> List<LocalSavedRecipe>,
  private val loadSavedRecipes: suspend (UUID) -> List<LocalSavedRecipe>,
) {
  /** Favorites loads foods and recipes concurrently; a failure in either fails the whole entry. */
  suspend fun prepare(destination: AchievementsDestination, ownerUserId: UUID): AchievementsPreparedEntry =
    when (destination) {
      // coroutineScope waits for both children, and if one loader throws it cancels the other
      // before rethrowing.
      AchievementsDestination.Favorites -> coroutineScope {
        val favoriteFoods = async { loadFavoriteFoods(ownerUserId) }
        val favoriteRecipes = async { loadFavoriteRecipes(ownerUserId) }
        AchievementsPreparedEntry.Favorites(
          ownerUserId = ownerUserId,
          foods = favoriteFoods.await(),
          recipes = favoriteRecipes.await(),
        )
      }

      AchievementsDestination.Recipes -> AchievementsPreparedEntry.Recipes(
        ownerUserId = ownerUserId,
        recipes = loadSavedRecipes(ownerUserId),
      )

      else ->
        error("$destination does not use an Achievements entry snapshot.")
    }
}

/**
 * The local path comes before the remote URL, and null or blank values are dropped, so one recipe
 * yields zero to two references.
 */
internal fun recipeImageReferences(recipe: LocalSavedRecipe): List<String> =
  listOfNotNull(
    recipe.coverImageLocalPath?.takeIf(String::isNotBlank),
    recipe.coverImageRemoteUrl?.takeIf(String::isNotBlank),
  )
