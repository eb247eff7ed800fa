/*
 * Writes a single owner's meals and foods to the local database: it adds favorites and recipes to
 * the day, edits foods and portions, attaches and detaches foods, and marks meals or foods
 * deleted. Each public method works inside one Room transaction. It loads the rows it touches, and
 * if a check fails it returns a MealFoodWriteResult such as Missing or OwnerMismatch without
 * writing. Otherwise it passes the change to MealCanonicalCreationWriter or
 * MealCanonicalMutationWriter with a JSON payload and a write lambda. The affected meal id goes to
 * onLocalMealChanged only after the transaction block has returned.
 */
package com.cysarel.app.data.local

import androidx.room.withTransaction
import com.cysarel.app.data.local.entities.FoodEntity
import com.cysarel.app.data.local.entities.MealEntity
import com.cysarel.app.data.local.entities.RecipeIngredientEntity
import com.cysarel.app.domain.meals.FoodImagePath
import com.cysarel.app.domain.meals.MealMutationOperation
import com.cysarel.app.domain.meals.MealType
import java.time.Instant
import java.time.ZoneId
import java.util.UUID
import org.json.JSONArray
import org.json.JSONObject

/**
 * Every method takes its DAOs from this database, so each method's reads and writes share the same
 * transaction.
 */
class MealFoodWriteRepository(internal val database: CalbankDatabase) {
    /**
     * Optional listener. It gets the owner and meal id once a write call has finished its
     * transaction, and setting it to null turns notifications off.
     */
    var onLocalMealChanged: ((ownerUserId: UUID, mealId: UUID) -> Unit)? = null

    suspend fun addFavoriteFoodToMyDay(
        ownerUserId: UUID,
        foodId: UUID,
        servingCoefficient: Double = 1.0,
        portionLabel: String? = null,
        date: Instant = Instant.now()
    ): MealFoodWriteResult {
        // This check runs before the transaction opens, so NaN, infinity, 0.0 or -1.0 return
        // InvalidPortion at once and no listener is called.
        if (!servingCoefficient.isFinite() || servingCoefficient <= 0.0) return MealFoodWriteResult.InvalidPortion
        return database.withTransaction {
            val dao = database.myDayDao()
            // The favorite must already exist as a food row, and it must belong to the caller.
            val favorite = dao.foodById(foodId) ?: return@withTransaction MealFoodWriteResult.Missing
            if (favorite.ownerUserId != ownerUserId) return@withTransaction MealFoodWriteResult.OwnerMismatch
            // Fresh ids on every call mean that adding the same favorite twice creates two
            // separate meals, each with its own food entry.
            val mealId = UUID.randomUUID()
            val foodEntryId = UUID.randomUUID()
            // The meal type comes from the local hour of the date, and that same instant fills
            // each timestamp argument given here.
            val meal = MealEntity(
                mealId,
                mealTypeFor(date).rawValue,
                date,
                null,
                date,
                date,
                null,
                ownerUserId
            )
            // The favorite row is copied under a new id and linked to the new meal, so the
            // favorite itself stays unchanged. The chosen coefficient and label are stored on the
            // copy.
            val food = favorite.copy(
                id = foodEntryId,
                mealId = mealId,
                calories = favorite.calories,
                protein = favorite.protein,
                carbs = favorite.carbs,
                fat = favorite.fat,
                fiber = favorite.fiber,
                sugar = favorite.sugar,
                sodium = favorite.sodium,
                weight = favorite.weight,
                createdAt = date,
                updatedAt = date,
                portionCoefficient = servingCoefficient,
                portionLabel = portionLabel,
                ownerUserId = ownerUserId,
                serverUpdatedAt = date,
                dateTime = date
            )
            // The meal and its food are created through one writer call inside this transaction,
            // so they commit or roll back together.
            MealCanonicalCreationWriter(database).createMealWithFood(
                ownerUserId,
                meal,
                food,
                date
            )
            // The result carries the new entry id, the new meal id and the source favorite id.
            // Because notification happens in also, after withTransaction has returned, the
            // listener only runs once the commit is done.
            MealFoodWriteResult.FavoriteFoodAdded(foodEntryId, mealId, foodId)
        }.also { notifyLocalChange(ownerUserId, it) }
    }

    suspend fun addRecipeToMyDay(
        ownerUserId: UUID,
        recipeId: UUID,
        servingCoefficient: Double = 1.0,
        portionLabel: String? = null,
        date: Instant = Instant.now()
    ): MealFoodWriteResult {
        if (!servingCoefficient.isFinite() || servingCoefficient <= 0.0) return MealFoodWriteResult.InvalidPortion
        return database.withTransaction {
            // This lookup is scoped to the owner. When it finds nothing, a plain lookup by id
            // tells a missing recipe apart from one that exists but was not returned for this
            // owner, which is reported as OwnerMismatch.
            val recipeWithIngredients = database.recipeDao().activeRecipeById(recipeId, ownerUserId)
            if (recipeWithIngredients == null) {
                val recipe = database.recipeDao().recipeById(recipeId)
                return@withTransaction if (recipe == null) MealFoodWriteResult.Missing else MealFoodWriteResult.OwnerMismatch
            }
            val mealId = UUID.randomUUID()
            val foodId = UUID.randomUUID()
            // Ingredients are sorted with recipeIngredientOrder, so the name lists and the
            // nutrition sums use a fixed order.
            val ingredients = recipeWithIngredients.ingredients.sortedWith(recipeIngredientOrder)
            // The recipe's stored total weight wins. Without one, ingredient amounts are summed
            // with negatives clamped to zero: amounts 200, -5 and 50 give 250 g.
            val totalWeight = recipeWithIngredients.recipe.totalWeightGrams
                ?: ingredients.sumOf { it.amount.coerceAtLeast(0.0) }
            // The local cover path comes before the remote URL, blank values are dropped, and the
            // rest go through FoodImagePath.normalizeList.
            val photoPaths = FoodImagePath.normalizeList(
                listOfNotNull(
                    recipeWithIngredients.recipe.coverImageLocalPath?.takeIf { it.isNotBlank() },
                    recipeWithIngredients.recipe.coverImageRemoteUrl?.takeIf { it.isNotBlank() }
                )
            )
            val meal = MealEntity(
                mealId,
                mealTypeFor(date).rawValue,
                date,
                null,
                date,
                date,
                null,
                ownerUserId
            )
            // Nutrition values are whole-recipe totals built from per-100g values; the serving
            // coefficient is stored separately and not applied to them. Calories fall back to 0.0,
            // but protein, carbs and fat stay null when no ingredient reports them. A total weight
            // of zero or less is stored as null.
            val food = FoodEntity(
                foodId,
                mealId,
                recipeWithIngredients.recipe.visibleTitle,
                recipeWithIngredients.recipe.canonicalTitle,
                recipeWithIngredients.recipe.description,
                recipeWithIngredients.recipe.description,
                ingredients.map { it.displayName },
                ingredients.map { (it.canonicalName ?: it.displayName) },
                nutritionTotal(ingredients) { it.caloriesPer100g },
                nutritionTotalOrNull(ingredients) { it.proteinPer100g },
                nutritionTotalOrNull(ingredients) { it.carbsPer100g },
                nutritionTotalOrNull(ingredients) { it.fatPer100g },
                null,
                null,
                null,
                totalWeight.takeIf { it > 0.0 },
                photoPaths,
                null,
                "recipe_favorite",
                date,
                date,
                servingCoefficient,
                portionLabel,
                "unknown",
                ownerUserId,
                date,
                null
            )
            MealCanonicalCreationWriter(database).createMealWithFood(
                ownerUserId,
                meal,
                food,
                date
            )
            MealFoodWriteResult.RecipeAdded(foodId, mealId, recipeId)
        }.also { notifyLocalChange(ownerUserId, it) }
    }

    suspend fun updateFood(
        ownerUserId: UUID,
        foodId: UUID,
        name: String,
        ingredients: List<String>,
        now: Instant = Instant.now()
    ): MealFoodWriteResult {
        return database.withTransaction {
            // Both the food and the meal it points to must exist and belong to the caller.
            // Otherwise nothing is written.
            val food = database.myDayDao().foodById(foodId) ?: return@withTransaction MealFoodWriteResult.Missing
            val meal = database.myDayDao().mealById(food.mealId) ?: return@withTransaction MealFoodWriteResult.Missing
            if (food.ownerUserId != ownerUserId || meal.ownerUserId != ownerUserId) return@withTransaction MealFoodWriteResult.OwnerMismatch
            // A blank or whitespace-only name keeps the food's current name instead of clearing
            // it.
            val cleanName = name.trim().ifBlank { food.name }
            // Ingredients are trimmed and blank ones dropped: [" egg ", "", "milk"] becomes
            // ["egg", "milk"]. An empty result clears the list.
            val cleanIngredients = ingredients.map { it.trim() }.filter { it.isNotBlank() }
            val updatedFood = food.copy(
                name = cleanName,
                canonicalName = cleanName,
                ingredients = cleanIngredients,
                canonicalIngredients = cleanIngredients,
                updatedAt = now
            )
            // The payload records the cleaned values, for example
            // {"name":"Oats","ingredients":["oats","milk"]}. The writer supplies the operation id
            // and stamp that the lambda passes to updateFoodStep.
            MealCanonicalMutationWriter(database).write(
                ownerUserId = ownerUserId,
                mealId = meal.id,
                operation = MealMutationOperation.UpdateFood,
                foodId = foodId,
                payloadJson = JSONObject().put("name", cleanName).put("ingredients", JSONArray(cleanIngredients)).toString(),
                now = now,
                write = { operationId, stamp ->
                    updateFoodStep(this@MealFoodWriteRepository, updatedFood, meal, now, operationId, stamp)
                }
            )
            MealFoodWriteResult.Updated(foodId, meal.id)
        }.also { notifyLocalChange(ownerUserId, it) }
    }

    suspend fun updateFoodPortion(
        ownerUserId: UUID,
        foodId: UUID,
        portionCoefficient: Double,
        portionLabel: String?,
        now: Instant = Instant.now()
    ): MealFoodWriteResult {
        // Same portion rule as the add methods: the coefficient must be finite and greater than
        // zero.
        if (!portionCoefficient.isFinite() || portionCoefficient <= 0.0) return MealFoodWriteResult.InvalidPortion
        return database.withTransaction {
            val food = database.myDayDao().foodById(foodId) ?: return@withTransaction MealFoodWriteResult.Missing
            val meal = database.myDayDao().mealById(food.mealId) ?: return@withTransaction MealFoodWriteResult.Missing
            if (food.ownerUserId != ownerUserId || meal.ownerUserId != ownerUserId) return@withTransaction MealFoodWriteResult.OwnerMismatch
            // The label is trimmed, and a blank label becomes null.
            val label = portionLabel?.trim()?.ifBlank { null }
            // A null label is written as JSONObject.NULL, so the payload keeps the portion_label
            // key with a JSON null instead of leaving it out. The row update comes from
            // updateFoodPortionWrite, which updateMealPortion also uses.
            MealCanonicalMutationWriter(database).write(
                ownerUserId = ownerUserId,
                mealId = meal.id,
                operation = MealMutationOperation.UpdateFood,
                foodId = foodId,
                payloadJson = JSONObject()
                    .put("portion_coefficient", portionCoefficient)
                    .put("portion_label", label ?: JSONObject.NULL)
                    .toString(),
                now = now,
                write = updateFoodPortionWrite(food, portionCoefficient, label, now, meal)
            )
            MealFoodWriteResult.Updated(foodId, meal.id)
        }.also { notifyLocalChange(ownerUserId, it) }
    }

    suspend fun markMealDeleted(
        ownerUserId: UUID,
        mealId: UUID,
        now: Instant = Instant.now()
    ): MealFoodWriteResult {
        return database.withTransaction {
            val meal = database.myDayDao().mealById(mealId) ?: return@withTransaction MealFoodWriteResult.Missing
            if (meal.ownerUserId != ownerUserId) return@withTransaction MealFoodWriteResult.OwnerMismatch
            // A meal that is already deleted returns Updated without writing a new mutation.
            // Because the result is Updated, the listener is still called.
            if (meal.deletedAt != null) return@withTransaction MealFoodWriteResult.Updated(mealId, mealId)
            MealCanonicalMutationWriter(database).write(
                ownerUserId = ownerUserId,
                mealId = mealId,
                operation = MealMutationOperation.DeleteMeal,
                payloadJson = "{}",
                now = now,
                write = { operationId, stamp ->
                    markMealDeletedStep(this@MealFoodWriteRepository, meal, now, operationId, stamp)
                }
            )
            // The meal id fills both positions of Updated because no single food is involved.
            MealFoodWriteResult.Updated(mealId, mealId)
        }.also { notifyLocalChange(ownerUserId, it) }
    }

    suspend fun updateMealPortion(
        ownerUserId: UUID,
        foodIds: List<UUID>,
        portionCoefficient: Double,
        portionLabel: String?,
        now: Instant = Instant.now()
    ): MealFoodWriteResult {
        // This is assigned only once a write has been made inside the transaction. Listeners
        // therefore run after commit, and never when the block throws.
        var committedMealIds: List<UUID> = emptyList()
        // Unlike the other methods, this one notifies from committedMealIds and not from the
        // result, so an early return before any write calls no listener.
        val result = database.withTransaction {
            // Here the portion check runs inside the transaction. An invalid value still returns
            // before any write.
            if (!portionCoefficient.isFinite() || portionCoefficient <= 0.0) return@withTransaction MealFoodWriteResult.InvalidPortion
            var mealId: UUID? = null
            // The target meal is the meal of the first listed food that exists and belongs to the
            // caller. The return@forEach skips an entry, and once mealId is set the remaining
            // entries are ignored.
            foodIds.forEach { foodId ->
                if (mealId != null) return@forEach
                val food = database.myDayDao().foodById(foodId) ?: return@forEach
                if (food.ownerUserId == ownerUserId) mealId = food.mealId
            }
            val meal = database.myDayDao().mealById(mealId ?: return@withTransaction MealFoodWriteResult.Missing)
                ?: return@withTransaction MealFoodWriteResult.Missing
            if (meal.ownerUserId != ownerUserId) return@withTransaction MealFoodWriteResult.OwnerMismatch
            val label = portionLabel?.trim()?.ifBlank { null }
            var firstUpdatedFoodId: UUID? = null
            // distinct() makes a repeated id produce a single mutation.
            foodIds.distinct().forEach { foodId ->
                val food = database.myDayDao().foodById(foodId) ?: return@withTransaction MealFoodWriteResult.Missing
                if (food.ownerUserId != ownerUserId) return@withTransaction MealFoodWriteResult.OwnerMismatch
                if (food.deletedAt != null) {
                    // Throwing here rolls back every write made so far in this transaction and
                    // propagates out of the method, so the notification loop below is never
                    // reached.
                    throw IllegalStateException("Cannot update a deleted food.")
                }
                // Each food gets its own UpdateFood mutation with the same payload, recorded under
                // the target meal's id.
                MealCanonicalMutationWriter(database).write(
                    ownerUserId = ownerUserId,
                    mealId = meal.id,
                    operation = MealMutationOperation.UpdateFood,
                    foodId = foodId,
                    payloadJson = JSONObject()
                        .put("portion_coefficient", portionCoefficient)
                        .put("portion_label", label ?: JSONObject.NULL)
                        .toString(),
                    now = now,
                    write = updateFoodPortionWrite(food, portionCoefficient, label, now, meal)
                )
                committedMealIds = listOf(meal.id)
                // The result reports the first food actually updated, together with the target
                // meal.
                if (firstUpdatedFoodId == null) firstUpdatedFoodId = foodId
            }
            committedMealIds = listOf(meal.id)
            MealFoodWriteResult.Updated(firstUpdatedFoodId ?: return@withTransaction MealFoodWriteResult.Missing, meal.id)
        }
        // Listeners are called only after withTransaction has returned, once per meal id collected
        // inside the block.
        committedMealIds.forEach { notifyCommittedMeal(ownerUserId, it) }
        return result
    }

    suspend fun attachFood(
        ownerUserId: UUID,
        mealId: UUID,
        foodId: UUID,
        now: Instant = Instant.now()
    ): MealFoodWriteResult {
        return database.withTransaction {
            // Attach and detach read through mealSyncDao, which also exposes the meal-food
            // relation rows.
            val syncDao = database.mealSyncDao()
            val meal = syncDao.mealById(mealId) ?: return@withTransaction MealFoodWriteResult.Missing
            val food = syncDao.foodById(foodId) ?: return@withTransaction MealFoodWriteResult.Missing
            if (meal.ownerUserId != ownerUserId || food.ownerUserId != ownerUserId) return@withTransaction MealFoodWriteResult.OwnerMismatch
            // The boolean in Deleted is true only when the meal itself is deleted. A deleted food
            // with a live meal gives false.
            if (meal.deletedAt != null || food.deletedAt != null) return@withTransaction MealFoodWriteResult.Deleted(foodId, mealId, meal.deletedAt != null)
            // The meal the food currently belongs to must also be owned by the caller. If that
            // meal is missing, the null-safe comparison fails and OwnerMismatch is returned.
            val sourceMeal = syncDao.mealById(food.mealId)
            if (sourceMeal?.ownerUserId != ownerUserId) return@withTransaction MealFoodWriteResult.OwnerMismatch
            // Only the first relation row for this food in the target meal is considered.
            val currentRelation = syncDao.relationsForMeal(ownerUserId, mealId)
                .firstOrNull { it.foodId == foodId }
            // An existing relation that is not deleted means the food is already attached, so
            // Updated is returned without writing. A deleted relation, or null when none exists,
            // is passed on to attachFoodStep.
            if (currentRelation?.deletedAt == null && currentRelation != null) {
                return@withTransaction MealFoodWriteResult.Updated(foodId, mealId)
            }
            MealCanonicalMutationWriter(database).write(
                ownerUserId = ownerUserId,
                mealId = mealId,
                operation = MealMutationOperation.AttachFood,
                foodId = foodId,
                payloadJson = "{}",
                now = now,
                write = { operationId, stamp ->
                    attachFoodStep(
                        dao = syncDao,
                        mealId = mealId,
                        foodId = foodId,
                        ownerUserId = ownerUserId,
                        relation = currentRelation,
                        now = now,
                        meal = meal,
                        operationId = operationId,
                        stamp = stamp
                    )
                }
            )
            MealFoodWriteResult.Updated(foodId, mealId)
        }.also { notifyLocalChange(ownerUserId, it) }
    }

    suspend fun detachFood(
        ownerUserId: UUID,
        mealId: UUID,
        foodId: UUID,
        now: Instant = Instant.now()
    ): MealFoodWriteResult {
        return database.withTransaction {
            val syncDao = database.mealSyncDao()
            val meal = syncDao.mealById(mealId) ?: return@withTransaction MealFoodWriteResult.Missing
            val food = syncDao.foodById(foodId) ?: return@withTransaction MealFoodWriteResult.Missing
            if (meal.ownerUserId != ownerUserId || food.ownerUserId != ownerUserId) return@withTransaction MealFoodWriteResult.OwnerMismatch
            // Detaching needs a relation row; if there is none, Missing is returned. Unlike
            // attach, this method does not check the food's own deletedAt.
            val relation = syncDao.relationsForMeal(ownerUserId, mealId)
                .firstOrNull { it.foodId == foodId }
                ?: return@withTransaction MealFoodWriteResult.Missing
            // An already deleted meal or relation returns Deleted without a new mutation.
            if (meal.deletedAt != null || relation.deletedAt != null) {
                return@withTransaction MealFoodWriteResult.Deleted(foodId, mealId, meal.deletedAt != null)
            }
            // This is true when another relation in the meal is not deleted and its food is not
            // marked deleted.
            val hasOtherActiveFood = syncDao.relationsForMeal(ownerUserId, mealId).any { candidate ->
                candidate.foodId != foodId &&
                    candidate.deletedAt == null &&
                    syncDao.foodById(candidate.foodId)?.deletedAt == null
            }
            // When no other active food remains, detachFoodStep is told this was the last one, and
            // the result reports the meal as deleted. For example, detaching A from a meal that
            // still has an active B gives false, while detaching the only food gives true.
            val mealWasDeleted = !hasOtherActiveFood
            MealCanonicalMutationWriter(database).write(
                ownerUserId = ownerUserId,
                mealId = mealId,
                operation = MealMutationOperation.DetachFood,
                foodId = foodId,
                payloadJson = "{}",
                now = now,
                write = { operationId, stamp ->
                    detachFoodStep(
                        dao = syncDao,
                        relation = relation,
                        now = now,
                        meal = meal,
                        last = mealWasDeleted,
                        operationId = operationId,
                        stamp = stamp
                    )
                }
            )
            MealFoodWriteResult.Deleted(foodId, mealId, mealWasDeleted)
        }.also { notifyLocalChange(ownerUserId, it) }
    }

    suspend fun markFoodDeleted(
        ownerUserId: UUID,
        foodId: UUID,
        now: Instant = Instant.now(),
        mealId: UUID? = null
    ): MealFoodWriteResult {
        return database.withTransaction {
            val food = database.myDayDao().foodById(foodId) ?: return@withTransaction MealFoodWriteResult.Missing
            // The caller may name a meal other than the food's own meal. Otherwise the food's
            // mealId is used.
            val meal = database.myDayDao().mealById(mealId ?: food.mealId) ?: return@withTransaction MealFoodWriteResult.Missing
            if (food.ownerUserId != ownerUserId || meal.ownerUserId != ownerUserId) return@withTransaction MealFoodWriteResult.OwnerMismatch
            val syncDao = database.mealSyncDao()
            val relation = syncDao.relationsForMeal(ownerUserId, meal.id).firstOrNull { it.foodId == foodId }
            // When a different meal is named, the food must be attached to it through a relation
            // row. Otherwise Missing is returned.
            if (meal.id != food.mealId && relation == null) return@withTransaction MealFoodWriteResult.Missing
            // If the food, the meal or the relation is already deleted, Deleted is returned and
            // nothing is written. A null relation does not count as deleted here.
            if (food.deletedAt != null || meal.deletedAt != null || relation?.deletedAt != null) {
                return@withTransaction MealFoodWriteResult.Deleted(foodId, meal.id, meal.deletedAt != null)
            }
            // This records whether the food is still actively attached to some other meal. The
            // value reaches markFoodDeletedStep as shared.
            val hasOtherFoodAttachment = syncDao
                .activeRelationsForFood(ownerUserId, foodId)
                .any { it.mealId != meal.id }
            val mealRelations = syncDao.relationsForMeal(ownerUserId, meal.id)
            // Without relation rows, fall back to the foods stored directly on the meal.
            val hasOtherActiveFood = if (mealRelations.isNotEmpty()) {
                mealRelations.any { candidate ->
                    candidate.foodId != foodId &&
                        candidate.deletedAt == null &&
                        syncDao.foodById(candidate.foodId)?.deletedAt == null
                }
            } else {
                syncDao.foodsForMeal(ownerUserId, meal.id).any { candidate ->
                    candidate.id != foodId && candidate.deletedAt == null
                }
            }
            // As in detachFood, the result reports the meal as deleted when this food was its last
            // active one.
            val mealWasDeleted = !hasOtherActiveFood
            MealCanonicalMutationWriter(database).write(
                ownerUserId = ownerUserId,
                mealId = meal.id,
                operation = MealMutationOperation.DeleteFood,
                foodId = foodId,
                payloadJson = "{}",
                now = now,
                write = { operationId, stamp ->
                    markFoodDeletedStep(
                        shared = hasOtherFoodAttachment,
                        repository = this@MealFoodWriteRepository,
                        food = food,
                        now = now,
                        relation = relation,
                        meal = meal,
                        mealDeleted = mealWasDeleted,
                        sync = syncDao,
                        operationId = operationId,
                        stamp = stamp
                    )
                }
            )
            MealFoodWriteResult.Deleted(foodId, meal.id, mealWasDeleted)
        }.also { notifyLocalChange(ownerUserId, it) }
    }

    private fun mealTypeFor(date: Instant): MealType {
        // The hour is read in the device's default time zone, so the same instant can map to
        // different types on different devices. For example, 07:00 gives Breakfast, 15:30 gives
        // Snack and 22:00 gives Snack. The hours 15–16 and 21–5 all fall to Snack.
        return when (date.atZone(ZoneId.systemDefault()).hour) {
            in 6..10 -> MealType.Breakfast
            in 11..14 -> MealType.Lunch
            in 17..20 -> MealType.Dinner
            else -> MealType.Snack
        }
    }

    private fun nutritionTotal(
        ingredients: List<RecipeIngredientEntity>,
        value: (RecipeIngredientEntity) -> Double?
    ): Double {
        // When no ingredient supplies a finite value, the result is 0.0 and not null.
        return nutritionTotalOrNull(ingredients, value) ?: 0.0
    }

    // Sums per-100g values scaled by ingredient amount; null when no ingredient has a usable value.
    private fun nutritionTotalOrNull(
        ingredients: List<RecipeIngredientEntity>,
        value: (RecipeIngredientEntity) -> Double?
    ): Double? {
        var hasValue = false
        var total = 0.0
        for (ingredient in ingredients) {
            // Null, NaN and infinite values are skipped and do not set hasValue.
            val nutrient = value(ingredient)?.takeIf { it.isFinite() } ?: continue
            // Negative amounts and nutrient values are clamped to zero before scaling. For
            // example, 250 g at 12 per 100 g adds 30. A value of 0 still sets hasValue, so the
            // result becomes 0.0 and not null.
            total += ingredient.amount.coerceAtLeast(0.0) * nutrient.coerceAtLeast(0.0) / 100.0
            hasValue = true
        }
        return if (hasValue) total else null
    }

    private fun notifyLocalChange(ownerUserId: UUID, result: MealFoodWriteResult): MealFoodWriteResult {
        // Only the variants that carry a meal id trigger a notification. This includes Deleted and
        // Updated returned by the paths that wrote nothing. Missing, OwnerMismatch and
        // InvalidPortion notify no one.
        val mealId = when (result) {
            is MealFoodWriteResult.Updated -> result.mealId
            is MealFoodWriteResult.Deleted -> result.mealId
            is MealFoodWriteResult.RecipeAdded -> result.mealId
            is MealFoodWriteResult.FavoriteFoodAdded -> result.mealId
            else -> null
        }
        mealId?.let { notifyCommittedMeal(ownerUserId, it) }
        return result
    }

    private fun notifyCommittedMeal(ownerUserId: UUID, mealId: UUID) {
        // The listener runs on the caller's coroutine after the transaction has ended. An unset
        // listener makes this a no-op.
        try {
            onLocalMealChanged?.invoke(ownerUserId, mealId)
        } catch (e: Exception) {
            // Listener failures must not affect the already committed write.
        }
    }

}
