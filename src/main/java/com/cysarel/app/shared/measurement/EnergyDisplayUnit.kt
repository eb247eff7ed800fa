/*
 * Converts energy between stored kilocalories and the chosen display unit, and formats it with
 * that unit's symbol. Formatting converts first, then rounds through formatDecimals, and the
 * per-100g form wraps format. fromStorage maps a saved string back to a unit and falls back to
 * kcal.
 */
package com.cysarel.app.shared.measurement

/**
 * Unit for showing energy. Conversions take and return kilocalories.
 */
enum class EnergyDisplayUnit(val symbol: String) {
    Kcal("kcal"),
    Kilojoules("kJ");

    fun displayValueFromKilocalories(kilocalories: Double): Double =
        when (this) {
            Kcal -> kilocalories
            // For example, 100 kcal shows as 418.4 kJ, and kilocaloriesFromDisplayValue divides to
            // undo it.
            Kilojoules -> kilocalories * KILOJOULES_PER_KILOCALORIE
        }

    fun kilocaloriesFromDisplayValue(value: Double): Double =
        when (this) {
            Kcal -> value
            Kilojoules -> value / KILOJOULES_PER_KILOCALORIE
        }

    fun format(kilocalories: Double, decimals: Int = 0): String =
        "${formatDecimals(displayValueFromKilocalories(kilocalories), decimals)} $symbol"

    fun formatPer100g(kilocalories: Double, decimals: Int = 0): String =
        "${format(kilocalories, decimals)} / 100g"

    companion object {
        const val KILOJOULES_PER_KILOCALORIE = 4.184

        /**
         * Case and surrounding spaces are ignored; null, empty or unknown text yields Kcal.
         */
        fun fromStorage(value: String?): EnergyDisplayUnit {
            val normalized = value?.trim()?.lowercase()
            return when (normalized) {
                "kilojoules", "kj", "kilojoule" -> Kilojoules
                else -> Kcal
            }
        }
    }
}
