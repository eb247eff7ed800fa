/*
 * Sends an edited value to the store's save method for its field, then ends editing by clearing
 * editingField only when that save succeeds.
 */
package com.cysarel.app.features.profile

import androidx.compose.runtime.MutableState

internal suspend fun saveBodyHealthField(
    field: BodyHealthEditField,
    store: AuthenticatedProfileStore,
    value: String,
    editingField: MutableState<BodyHealthEditField?>,
) {
    val saved =
        when (field) {
            BodyHealthEditField.Name -> store.saveName(value)
            BodyHealthEditField.Height -> store.saveHeightCentimeters(value)
            BodyHealthEditField.Weight -> store.saveWeightKilograms(value)
        }

    // On failure, editing stays open so the value can be corrected.
    if (saved) {
        editingField.value = null
    }
}
