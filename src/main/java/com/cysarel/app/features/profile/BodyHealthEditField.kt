/*
 * Defines the three editable profile fields: each reads its current text from a LocalProfile,
 * checks a typed value, and gives the edit UI a title and keyboard type.
 */
package com.cysarel.app.features.profile

import androidx.compose.ui.text.input.KeyboardType
import com.cysarel.app.domain.profile.LocalProfile

internal enum class BodyHealthEditField {
    Name,
    Height,
    Weight,
    ;

    fun currentValue(profile: LocalProfile): String =
        when (this) {
            Name -> profile.name
            Height -> formatBodyHealthNumber(profile.height)
            Weight -> formatBodyHealthNumber(profile.weight)
        }

    fun isValid(value: String): Boolean =
        when (this) {
            // A name made only of whitespace is rejected.
            Name -> value.trim().isNotEmpty()
            Height -> {
                val height = value.toBodyHealthNumber() ?: return false
                // Unparsable text fails, as do values outside 100 to 250 inclusive; for example,
                // 99.5 fails and 250 passes.
                height in 100.0..250.0
            }
            Weight -> {
                val weight = value.toBodyHealthNumber() ?: return false
                // Weight uses its own range, 30 to 200 inclusive.
                weight in 30.0..200.0
            }
        }

    val title: String
        get() =
            when (this) {
                Name -> "Name"
                Height -> "Height"
                Weight -> "Weight"
            }

    val keyboardType: KeyboardType
        get() =
            when (this) {
                Name -> KeyboardType.Text
                Height, Weight -> KeyboardType.Decimal
            }
}
