package com.cysarel.app.data.local

import com.cysarel.app.data.local.entities.RecipeIngredientEntity

/**
 * Orders a recipe's ingredient rows by each row's persisted [RecipeIngredientEntity.orderIndex].
 */
internal val recipeIngredientOrder: Comparator<RecipeIngredientEntity> =
    compareBy { it.orderIndex }
