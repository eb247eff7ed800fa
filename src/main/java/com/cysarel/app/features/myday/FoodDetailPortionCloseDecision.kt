/*
 * Carries a portion state with a change flag, coefficient and optional label.
 */
package com.cysarel.app.features.myday

data class FoodDetailPortionCloseDecision(
    val state: FoodDetailPortionState,
    val hasChanged: Boolean,
    val coefficient: Double,
    val label: String?,
)
