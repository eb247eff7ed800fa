package com.cysarel.app.data.local.dao

import androidx.room.Embedded
import androidx.room.Relation

import com.cysarel.app.data.local.entities.RecipeEntity
import com.cysarel.app.data.local.entities.RecipeIngredientEntity

/**
 * Room fills ingredients with every row whose recipeId matches the embedded recipe's id. The
 * list is empty when there is no match.
 */
data class RecipeWithIngredients(
    @Embedded val recipe: RecipeEntity,
    @Relation(
        parentColumn = "id",
        entityColumn = "recipeId",
    )
    val ingredients: List<RecipeIngredientEntity>,
)
