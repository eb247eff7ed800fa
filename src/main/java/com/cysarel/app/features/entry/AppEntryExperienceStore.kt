/*
 * Persists one boolean, whether the initial entry experience was completed, in a private
 * SharedPreferences file; reads return false until it is set, and each write goes through the
 * androidx edit helper.
 */
package com.cysarel.app.features.entry

import android.content.Context
import androidx.core.content.edit

class AppEntryExperienceStore(
    context: Context,
) {
    private val preferences = context.applicationContext.getSharedPreferences(
        "app_entry_experience",
        Context.MODE_PRIVATE,
    )

    fun hasCompletedInitialEntryExperience(): Boolean =
        preferences.getBoolean(KEY_COMPLETED, false)

    fun setHasCompletedInitialEntryExperience(value: Boolean) {
        preferences.edit { putBoolean(KEY_COMPLETED, value) }
    }

    companion object {
        private const val KEY_COMPLETED = "app_entry.hasCompletedInitialEntryExperience"
    }
}
