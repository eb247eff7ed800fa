/*
 * Shows one logged food's nutrition scaled to a chosen portion, lets the user change that portion
 * through a segmented picker, and edits the name and ingredients locally before handing them to
 * onSaveEdit. The portion state starts from foodDetailPortionInitialState and moves through
 * foodDetailPortionOpen, foodDetailPortionPreview and foodDetailPortionClose. Only a close that
 * reports a change launches saveFoodDetailPortion with onUpdatePortion. All local state is keyed
 * on detail.id, so opening another food resets it, while a refreshed detail with the same id keeps
 * edits and previews in progress.
 */
package com.cysarel.app.features.myday

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.cysarel.app.domain.meals.FoodPortionServingOption
import com.cysarel.app.domain.meals.LocalFoodDetail
import com.cysarel.app.shared.ui.segmented.SlidingSegmentedPicker
import com.cysarel.app.shared.ui.segmented.SlidingSegmentedPickerConfiguration
import com.cysarel.app.shared.ui.segmented.foodPortionPickerConfiguration

import java.util.Locale

import kotlin.math.roundToLong

import kotlinx.coroutines.launch

/**
 * A logged food: its nutrition, its portion, and an editor for its name and ingredients.
 */
@Composable
internal fun FoodDetailScreen(
    detail: LocalFoodDetail,
    onClose: () -> Unit,
    onSaveEdit: (String, List<String>) -> Unit,
    onUpdatePortion: suspend (Double, String?) -> Boolean,
    onToggleFavorite: () -> Unit,
    onDelete: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val scope = rememberCoroutineScope()
    // Keyed on detail.id, so a refreshed detail for the same food keeps the open picker and its
    // preview. A different food starts again from its own coefficient and label.
    val portionState = remember(detail.id) {
        mutableStateOf(foodDetailPortionInitialState(detail.portionCoefficient, detail.portionLabel))
    }
    // Set to true before a changed portion is saved, and handed to saveFoodDetailPortion together
    // with the portion state.
    val isSavingPortion = remember(detail.id) { mutableStateOf(false) }
    var isEditing by remember(detail.id) { mutableStateOf(false) }
    var editedName by remember(detail.id) { mutableStateOf(detail.name) }
    // A copy of the ingredients, so typing and removals stay local until Save; Cancel refills it
    // from detail.
    val editedIngredients = remember(detail.id) { mutableStateListOf(*detail.ingredients.toTypedArray()) }
    val actionColors = foodDetailActionColors()
    // Saving takes precedence over an open picker, so the button shows "Saving…" and is disabled
    // even while the state is still open.
    val buttonState = when {
        isSavingPortion.value -> FoodDetailPortionButtonState.Saving
        portionState.value.isOpen -> FoodDetailPortionButtonState.Expanded
        else -> FoodDetailPortionButtonState.Collapsed
    }
    // The portion scales what the card shows from the values read at the detail's own portion.
    val scale = portionState.value.displayedCoefficient / detail.portionCoefficient

    Column(
        modifier = modifier
            .background(MaterialTheme.colorScheme.background)
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = detail.name,
                style = MaterialTheme.typography.headlineSmall,
                fontWeight = FontWeight.SemiBold,
                modifier = Modifier.weight(1f),
            )
            TextButton(onClick = onClose, content = `ComposableSingletons$MyDayScreen`.closeFoodDetailLabel)
        }
        // A null or blank description adds no row at all.
        detail.description?.takeIf { it.isNotBlank() }?.let { Text(it, color = MaterialTheme.colorScheme.onSurfaceVariant) }
        // Each value is the stored amount times scale. For example, 200 kcal stored at coefficient
        // 1.0, with 1.5 displayed, is passed to nutritionCardFormatter as 300.0. Each row has a
        // fixed unit.
        listOf(
            "Calories" to "${nutritionCardFormatter(detail.calories * scale)} kcal",
            "Protein" to "${nutritionCardFormatter(detail.protein * scale)} g",
            "Carbs" to "${nutritionCardFormatter(detail.carbs * scale)} g",
            "Fat" to "${nutritionCardFormatter(detail.fat * scale)} g",
            "Fiber" to "${nutritionCardFormatter(detail.fiber * scale)} g",
            "Sugar" to "${nutritionCardFormatter(detail.sugar * scale)} g",
            "Sodium" to "${nutritionCardFormatter(detail.sodium * scale)} mg",
        ).forEach { (label, value) ->
            Row(modifier = Modifier.fillMaxWidth()) {
                Text(label, modifier = Modifier.weight(1f))
                Text(value, fontWeight = FontWeight.SemiBold)
            }
        }

        Row(verticalAlignment = Alignment.CenterVertically) {
            // The stored portion label takes precedence; without one, the selected option's
            // servingTitle is shown.
            Text(
                text = "Portion ${portionState.value.displayedLabel ?: portionState.value.selectedOption.servingTitle}",
                modifier = Modifier.weight(1f),
            )
            // Disabled while saving, so a second tap cannot reopen or re-save the portion
            // mid-save.
            TextButton(
                enabled = buttonState != FoodDetailPortionButtonState.Saving,
                onClick = {
                    if (portionState.value.isOpen) {
                        // The closed state is set before any save starts, so the picker hides at
                        // once.
                        val decision = foodDetailPortionClose(portionState.value)
                        portionState.value = decision.state
                        // An unchanged portion just closes, without calling onUpdatePortion.
                        if (decision.hasChanged) {
                            isSavingPortion.value = true
                            // The save runs in the composition's scope, so it is cancelled if this
                            // screen leaves composition.
                            scope.launch { saveFoodDetailPortion(decision, onUpdatePortion, portionState, isSavingPortion) }
                        }
                    } else {
                        portionState.value = foodDetailPortionOpen(portionState.value)
                    }
                },
            ) {
                Text(
                    when (buttonState) {
                        FoodDetailPortionButtonState.Collapsed -> "Change"
                        FoodDetailPortionButtonState.Expanded -> "Done"
                        FoodDetailPortionButtonState.Saving -> "Saving…"
                    },
                )
            }
        }
        if (portionState.value.isOpen) {
            // Choosing a segment only previews it: the displayed coefficient and scale change, but
            // nothing is saved until Done. An id that matches no option is ignored.
            SlidingSegmentedPicker(
                items = FoodPortionServingOption.all,
                selection = foodDetailHeroOptionId(portionState.value.selectedOption),
                itemId = foodDetailHeroOptionId,
                onSelectionChange = { id ->
                    FoodPortionServingOption.all.firstOrNull { it.id == id }?.let { option ->
                        portionState.value = foodDetailPortionPreview(portionState.value, option)
                    }
                },
                configuration = foodPortionPickerConfiguration(MaterialTheme.colorScheme),
                label = `ComposableSingletons$FoodDetailScreen`.portionPickerLabel,
            )
        }

        if (isEditing) {
            OutlinedTextField(
                value = editedName,
                onValueChange = { editedName = it },
                label = `ComposableSingletons$FoodDetailScreen`.foodNameLabel,
                modifier = Modifier.fillMaxWidth(),
            )
            // The rows are positional, so removeAt(index) drops that entry and every row below it
            // moves up one index.
            editedIngredients.forEachIndexed { index, ingredient ->
                OutlinedTextField(
                    value = ingredient,
                    onValueChange = { editedIngredients[index] = it },
                    trailingIcon = {
                        IconButton(
                            onClick = { editedIngredients.removeAt(index) },
                            content = `ComposableSingletons$FoodDetailScreen`.removeIngredientIcon,
                        )
                    },
                    modifier = Modifier.fillMaxWidth(),
                )
            }
            // Adds an empty row. Empty strings stay in the list and reach onSaveEdit as they are.
            TextButton(onClick = { editedIngredients.add("") }, content = `ComposableSingletons$FoodDetailScreen`.addIngredientLabel)
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Throws the edits away by restoring the name and ingredients from detail, then
                // leaves edit mode.
                TextButton(
                    onClick = {
                        editedName = detail.name
                        editedIngredients.clear()
                        editedIngredients.addAll(detail.ingredients)
                        isEditing = false
                    },
                    content = `ComposableSingletons$FoodDetailScreen`.cancelEditLabel,
                )
                // Passes a copy of the list, so edits made after the tap do not change what
                // onSaveEdit received.
                Button(
                    onClick = { onSaveEdit(editedName, editedIngredients.toList()) },
                    content = `ComposableSingletons$FoodDetailScreen`.saveEditLabel,
                )
            }
        } else {
            // Without ingredients the heading is hidden as well.
            if (detail.ingredients.isNotEmpty()) {
                Text("Ingredients", fontWeight = FontWeight.SemiBold)
                detail.ingredients.forEach { Text("• $it") }
            }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                Button(
                    onClick = { isEditing = true },
                    colors = ButtonDefaults.buttonColors(
                        containerColor = actionColors.editContainer,
                        contentColor = MaterialTheme.colorScheme.onSurface,
                    ),
                ) { Text("Edit") }
                // The label follows detail.isFavorite, so it flips only when the caller supplies
                // an updated detail.
                Button(
                    onClick = onToggleFavorite,
                    colors = ButtonDefaults.buttonColors(
                        containerColor = actionColors.editContainer,
                        contentColor = MaterialTheme.colorScheme.onSurface,
                    ),
                ) { Text(if (detail.isFavorite) "Unfavorite" else "Favorite") }
                // Calls onDelete straight away; this screen asks for no confirmation.
                Button(
                    onClick = onDelete,
                    colors = ButtonDefaults.buttonColors(
                        containerColor = actionColors.deleteContainer,
                        contentColor = actionColors.deleteContent,
                    ),
                ) { Text("Delete") }
            }
        }
    }
}

/**
 * Draws one picker segment exactly as the meal card's portion picker does, so both pickers look
 * alike.
 */
@Composable
internal fun FoodDetailPortionPickerLabel(
    option: FoodPortionServingOption,
    isSelected: Boolean,
    configuration: SlidingSegmentedPickerConfiguration,
) {
    MealCardPortionPickerLabel(option, isSelected, configuration)
}

/**
 * Whole numbers print bare and others keep one decimal, e.g. 12.0 gives "12" and 3.46 gives "3.5".
 */
internal fun formatFoodDetailRoundedNumber(value: Double): String {
    // Rounding to tenths comes first, so a value such as 2.96 becomes 3.0 and prints "3" rather
    // than "3.0".
    val rounded = (value * 10.0).roundToLong() / 10.0
    // The remainder is 0.0 only for whole numbers, negatives included. Locale.US keeps the dot
    // separator whatever the device locale.
    return if (rounded % 1.0 == 0.0) rounded.toLong().toString() else String.format(Locale.US, "%.1f", rounded)
}
