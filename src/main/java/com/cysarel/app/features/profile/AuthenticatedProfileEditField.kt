/*
 * Lists the profile fields that can be edited. For each one it supplies a display title, the
 * current value read from a LocalProfile as text, and the keyboard type to use for input.
 */
package com.cysarel.app.features.profile

import androidx.compose.ui.text.input.KeyboardType

import com.cysarel.app.domain.profile.LocalProfile

internal enum class AuthenticatedProfileEditField {
    Name,
    Weight,
    DailyCalories;

    val title: String
        get() = when (this) {
            Name -> "Name"
            Weight -> "Weight"
            DailyCalories -> "Daily Calorie Goal"
        }

    fun currentValue(profile: LocalProfile): String {
        return when (this) {
            Name -> profile.name
            Weight -> profile.weight.toString()
            DailyCalories -> profile.dailyCalorieGoal.toString()
        }
    }

    /**
     * Weight accepts decimals, while the daily calorie goal uses the number keyboard.
     */
    val keyboardType: KeyboardType
        get() = when (this) {
            Name -> KeyboardType.Text
            Weight -> KeyboardType.Decimal
            DailyCalories -> KeyboardType.Number
        }
}
