/*
 * Saves a text edit for the chosen profile field and closes the editor by clearing editingField,
 * but only when the store reports a successful save.
 */
package com.cysarel.app.features.profile

import androidx.compose.runtime.MutableState

import com.cysarel.app.shared.measurement.EnergyDisplayUnit

internal suspend fun applyProfileEdit(
    field: AuthenticatedProfileEditField,
    store: AuthenticatedProfileStore,
    value: String,
    editEnergyUnit: EnergyDisplayUnit,
    editingField: MutableState<AuthenticatedProfileEditField?>,
) {
    val saved = when (field) {
        AuthenticatedProfileEditField.Name -> store.saveName(value)
        AuthenticatedProfileEditField.Weight -> false
        // Converts the entered value into the canonical calorie goal using the edit unit; a null
        // result counts as unsaved and keeps the editor open.
        AuthenticatedProfileEditField.DailyCalories ->
            canonicalDailyCalorieGoal(value, editEnergyUnit)
                ?.let { store.saveDailyCalorieGoal(it.toString()) }
                ?: false
    }
    if (saved) editingField.value = null
}
