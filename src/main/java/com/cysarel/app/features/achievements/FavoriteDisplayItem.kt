/*
 * Wraps either a favorite food or a saved recipe in one display type so both can be listed
 * together. The companion factories fill in the source, the matching payload and the timestamps.
 * merge combines both lists ordered by favorite time, and shelf keeps only items with a shelf-use
 * time, ordered by that time and capped. Title and image references read from whichever payload is
 * set.
 */
package com.cysarel.app.features.achievements

import com.cysarel.app.domain.meals.LocalFavoriteFood
import com.cysarel.app.domain.recipes.LocalSavedRecipe

import java.time.Instant
import java.util.Locale
import java.util.UUID

/**
 * The constructor is private so items come only from the factories, which set exactly one of food
 * or recipe to match the source kind.
 */
class FavoriteDisplayItem private constructor(
    val source: Source,
    val food: LocalFavoriteFood?,
    val recipe: LocalSavedRecipe?,
    val favoriteUpdatedAt: Instant,
    val shelfUsedAt: Instant?
) {
    sealed interface Source {
        val id: UUID

        data class Food(
            override val id: UUID
        ) : Source

        data class Recipe(
            override val id: UUID
        ) : Source
    }

    // Computed once; used as the tie-breaker when sorting.
    val stableId: String = when (source) {
        is Source.Food -> "food|${source.id.toString().lowercase(Locale.ROOT)}"
        is Source.Recipe -> "recipe|${source.id.toString().lowercase(Locale.ROOT)}"
    }

    val sourceId: UUID get() = source.id
    /**
     * Empty when neither a food name nor a recipe title is available.
     */
    val title: String get() = food?.name ?: recipe?.visibleTitle.orEmpty()
    /**
     * Food pictures are returned as stored. For recipes, the local cover path comes before the
     * remote URL, and blank values are dropped.
     */
    val imageReferences: List<String>
        get() = food?.pictureUrls
            ?: recipe?.let {
                listOfNotNull(
                    it.coverImageLocalPath?.takeIf(String::isNotBlank),
                    it.coverImageRemoteUrl?.takeIf(String::isNotBlank)
                )
            }
            ?: emptyList()
    val isRecipe: Boolean get() = source is Source.Recipe

    companion object {
        fun food(value: LocalFavoriteFood): FavoriteDisplayItem =
            FavoriteDisplayItem(
                source = Source.Food(value.id),
                food = value,
                recipe = null,
                favoriteUpdatedAt = value.favoriteUpdatedAt ?: Instant.EPOCH,
                shelfUsedAt = value.shelfUsedAt
            )

        fun recipe(value: LocalSavedRecipe): FavoriteDisplayItem =
            FavoriteDisplayItem(
                source = Source.Recipe(value.id),
                food = null,
                recipe = value,
                favoriteUpdatedAt = value.favoriteUpdatedAt ?: Instant.EPOCH,
                shelfUsedAt = value.shelfUsedAt
            )

        /**
         * Ties, such as two EPOCH items, fall back to stableId, which puts foods before recipes
         * because "food|" sorts before "recipe|".
         */
        fun merge(
            foods: List<LocalFavoriteFood>,
            recipes: List<LocalSavedRecipe>
        ): List<FavoriteDisplayItem> =
            (foods.map(::food) + recipes.map(::recipe))
                .sortedWith(
                    compareByDescending<FavoriteDisplayItem> { it.favoriteUpdatedAt }
                        .thenBy { it.stableId }
                )

        /**
         * Items never used on the shelf are dropped. The rest are ordered most recent first, and a
         * limit of 0 returns an empty list.
         */
        fun shelf(
            foods: List<LocalFavoriteFood>,
            recipes: List<LocalSavedRecipe>,
            limit: Int = 20
        ): List<FavoriteDisplayItem> =
            merge(foods, recipes)
                .filter { it.shelfUsedAt != null }
                .sortedWith(
                    compareByDescending<FavoriteDisplayItem> { it.shelfUsedAt }
                        .thenBy { it.stableId }
                )
                .take(limit)
    }
}
