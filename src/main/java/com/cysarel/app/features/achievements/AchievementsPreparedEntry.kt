/*
 * Holds the loaded lists for each destination together with each item's image references to
 * preload, computed once when the entry is built.
 */
package com.cysarel.app.features.achievements

import com.cysarel.app.domain.meals.LocalFavoriteFood
import com.cysarel.app.domain.recipes.LocalSavedRecipe
import java.util.UUID

/** Immutable data prepared for an Achievements destination. */
internal sealed interface AchievementsPreparedEntry {
  val ownerUserId: UUID
  /**
   * Each inner list holds one item's references, and the outer list keeps item order.
   */
  val imageReferenceGroups: List<List<String>>

  /**
   * distinctBy keeps the first occurrence, so an item on the shelf and in the merged list takes
   * one slot of the cap.
   */
  data class Favorites(
    override val ownerUserId: UUID,
    val foods: List<LocalFavoriteFood>,
    val recipes: List<LocalSavedRecipe>,
  ) : AchievementsPreparedEntry {
    // Shelf items come first, then the merged list; duplicates by stable id are dropped.
    override val imageReferenceGroups: List<List<String>> =
      (FavoriteDisplayItem.shelf(foods, recipes) + FavoriteDisplayItem.merge(foods, recipes))
        .distinctBy(FavoriteDisplayItem::stableId)
        .take(AchievementsEntryImagePreloadLimit)
        .map { item -> item.imageReferences }
  }

  data class Recipes(
    override val ownerUserId: UUID,
    val recipes: List<LocalSavedRecipe>,
  ) : AchievementsPreparedEntry {
    /**
     * Recipes are not deduplicated: 30 recipes give groups for the first 24, and a recipe without
     * images still gives an empty group.
     */
    override val imageReferenceGroups: List<List<String>> = recipes
      .take(AchievementsEntryImagePreloadLimit)
      .map(::recipeImageReferences)
  }
}
