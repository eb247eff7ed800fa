package com.cysarel.app.features.achievements

import androidx.compose.runtime.MutableState
import com.cysarel.app.app.runtime.CalbankAppRuntime
import com.cysarel.app.data.local.MealFoodWriteResult
import com.cysarel.app.domain.meals.FoodPortionServingOption
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Adds a favourite item to My Day in the background, updates the submitting flag,
// reports failures, and marks the favourite as used on success.
private fun favoriteAddSheetSubmit(
    item: FavoriteDisplayItem,
    selectedOption: MutableState<FoodPortionServingOption>,
    isSubmitting: MutableState<Boolean>,
    userId: UUID?,
    runtime: CalbankAppRuntime,
    scope: CoroutineScope,
    onDone: () -> Unit,
    onError: (String) -> Unit,
) {
    // Without a user id nothing is written and no error is reported.
    val uid = userId ?: return
    // Ignores repeat taps while a write is in flight.
    if (isSubmitting.value) return
    isSubmitting.value = true
    scope.launch {
        val result = when (val source = item.source) {
            is FavoriteDisplayItem.Source.Food ->
                runtime.mealFoodWriteRepository?.addFavoriteFoodToMyDay(
                    userId = uid,
                    foodId = source.id,
                    quantityMultiplier = selectedOption.value.coefficient,
                    portionLabel = selectedOption.value.storedPortionLabel,
                )
            is FavoriteDisplayItem.Source.Recipe ->
                runtime.mealFoodWriteRepository?.addRecipeToMyDay(
                    userId = uid,
                    recipeId = source.id,
                    quantityMultiplier = selectedOption.value.coefficient,
                    portionLabel = selectedOption.value.storedPortionLabel,
                )
        }
        // A missing repository yields a null result, which counts as a failure here just like any
        // other result type.
        val success = result is MealFoodWriteResult.FavoriteFoodAdded || result is MealFoodWriteResult.RecipeAdded
        if (success) {
            // Notified before the favourite is marked used.
            runtime.onMealWriteCommitted(uid)
            when (item.source) {
                is FavoriteDisplayItem.Source.Food ->
                    runtime.myDayLocalRepository?.markFavoriteUsed(uid, item.sourceId)
                is FavoriteDisplayItem.Source.Recipe ->
                    runtime.recipeLocalRepository?.markFavoriteUsed(uid, item.sourceId)
            }
            onDone()
        } else {
            // The flag is cleared only on failure so the user can retry; after success it stays
            // set, blocking further submits.
            isSubmitting.value = false
            onError("Couldn't add this item to My Day.")
        }
    }
}
