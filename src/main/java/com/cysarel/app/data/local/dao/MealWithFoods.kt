package com.cysarel.app.data.local.dao

import androidx.room.Embedded
import androidx.room.Junction
import androidx.room.Relation
import com.cysarel.app.data.local.entities.FoodEntity
import com.cysarel.app.data.local.entities.MealEntity
import com.cysarel.app.data.local.entities.MealFoodRelationEntity
import com.cysarel.app.data.local.entities.MealSyncOutboxEntity

/**
 * Room loads each list with its own query on the meal id. foods holds rows whose own mealId
 * matches, and relatedFoods reaches foods through MealFoodRelationEntity rows, from mealId to
 * foodId.
 */
data class MealWithFoods(
    @Embedded val meal: MealEntity,
    @Relation(
        parentColumn = "id",
        entityColumn = "mealId"
    )
    val foods: List<FoodEntity>,
    @Relation(
        parentColumn = "id",
        entityColumn = "mealId"
    )
    val relations: List<MealFoodRelationEntity>,
    @Relation(
        parentColumn = "id",
        entityColumn = "id",
        associateBy = Junction(
            value = MealFoodRelationEntity::class,
            parentColumn = "mealId",
            entityColumn = "foodId",
        )
    )
    val relatedFoods: List<FoodEntity>,
    @Relation(
        parentColumn = "id",
        entityColumn = "mealId"
    )
    val outbox: List<MealSyncOutboxEntity>,
)
