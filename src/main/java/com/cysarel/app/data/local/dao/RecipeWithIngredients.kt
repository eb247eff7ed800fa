package com.cysarel.app.data.local.dao

import androidx.room.Embedded
import androidx.room.Relation

import com.cysarel.app.data.local.entities.RecipeEntity
import com.cysarel.app.data.local.entities.RecipeIngredientEntity

/**
 * Room fills ingredients with every row whose recipeId matches the embedded recipe's recipeId. The
 * list is empty when there is no match.
 */
data class RecipeWithIngredients(
    @Embedded val recipe: RecipeEntity,
    @Relation(
        parentColumn = "recipeId",
        entityColumn = "recipeId",
    )
    val ingredients: List<RecipeIngredientEntity>,
)
