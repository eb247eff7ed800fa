/*
 * Saves a weight in kilograms as its string form, and closes the editor only after the store
 * confirms the save.
 */
package com.cysarel.app.features.profile

import androidx.compose.runtime.MutableState

internal suspend fun saveWeightEdit(
    store: AuthenticatedProfileStore,
    kilograms: Double,
    editingField: MutableState<AuthenticatedProfileEditField?>,
) {
    if (store.saveWeightKilograms(kilograms.toString())) { editingField.value = null }
}
