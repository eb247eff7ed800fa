/*
 * Models the food detail portion picker as pure state transitions over a FoodDetailPortionState.
 * The displayed values follow the previewed option, while the committed values hold the last saved
 * portion. Closing compares the two to decide whether a save is needed. Finishing the save either
 * adopts the displayed values or rolls the display back to the committed ones.
 */
package com.cysarel.app.features.myday

import com.cysarel.app.domain.meals.FoodPortion
import com.cysarel.app.domain.meals.FoodPortionServingOption
import kotlin.math.abs

internal fun foodDetailPortionInitialState(
    coefficient: Double,
    label: String?,
): FoodDetailPortionState {
    val portion = FoodPortion(coefficient, label)
    // The normalized coefficient, not the raw one, seeds both the displayed and committed values,
    // so later comparisons use one scale.
    val normalizedCoefficient = portion.normalizedCoefficient
    val selectedOption = FoodPortionServingOption.closestOption(coefficient = normalizedCoefficient)

    return FoodDetailPortionState(
        selectedOption = selectedOption,
        displayedCoefficient = normalizedCoefficient,
        displayedLabel = label,
        committedCoefficient = normalizedCoefficient,
        committedLabel = label,
    )
}

internal fun foodDetailPortionOpen(state: FoodDetailPortionState): FoodDetailPortionState =
    state.copy(
        selectedOption = FoodPortionServingOption.closestOption(coefficient = state.displayedCoefficient),
        isOpen = true,
    )

internal fun foodDetailPortionPreview(
    state: FoodDetailPortionState,
    option: FoodPortionServingOption,
): FoodDetailPortionState =
    state.copy(
        selectedOption = option,
        displayedCoefficient = option.coefficient,
        displayedLabel = option.storedPortionLabel,
    )

internal fun foodDetailPortionClose(state: FoodDetailPortionState): FoodDetailPortionCloseDecision {
    // The 0.0001 tolerance ignores floating point noise; for example, 1.0 against 1.00005 counts
    // as unchanged.
    val hasChanged = abs(state.displayedCoefficient - state.committedCoefficient) > 0.0001 ||
        state.displayedLabel != state.committedLabel

    return FoodDetailPortionCloseDecision(
        state = state.copy(isOpen = false),
        hasChanged = hasChanged,
        coefficient = state.displayedCoefficient,
        label = state.displayedLabel,
    )
}

internal fun foodDetailPortionFinishSave(
    state: FoodDetailPortionState,
    coefficient: Double,
    label: String?,
    saved: Boolean,
): FoodDetailPortionState =
    if (saved) {
        state.copy(
            committedCoefficient = coefficient,
            committedLabel = label,
        )
    } else {
        // On failure the display rolls back to the committed portion, and the selected option is
        // re-derived from it.
        state.copy(
            selectedOption = FoodPortionServingOption.closestOption(
                coefficient = state.committedCoefficient,
            ),
            displayedCoefficient = state.committedCoefficient,
            displayedLabel = state.committedLabel,
        )
    }
