/*
 * Supplies the Compose-wide energy unit, which defaults to kcal, and number formatting that does
 * not depend on locale.
 */
package com.cysarel.app.shared.measurement

import androidx.compose.runtime.compositionLocalOf
import java.util.Locale

val LocalEnergyDisplayUnit =
    compositionLocalOf<EnergyDisplayUnit> { EnergyDisplayUnit.Kcal }

/**
 * Negative decimal counts are treated as zero; Locale.ROOT keeps a dot as the decimal separator.
 */
internal fun formatDecimals(value: Double, decimals: Int): String =
    "%.${decimals.coerceAtLeast(0)}f".format(Locale.ROOT, value)
