/*
 * Combines nutrition records while separating the entries the app exported itself from those of
 * other sources. exportKeyForMeal builds the tag stored on app-written records, and
 * aggregateExternalNutrition sums only the untagged ones. subtractAppOrigin takes an app-origin
 * aggregate off a total field by field, clamping each field at zero and rounding it through
 * normalizeNutritionValue. The object keeps no state.
 */
package com.cysarel.app.domain.health

import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Locale
import kotlin.ranges.coerceAtLeast

object LocalHealthConnectRules {
    /**
     * A blank id throws IllegalArgumentException; the id is trimmed and lowercased, so " Meal1"
     * and "meal1" give the same key.
     */
    fun exportKeyForMeal(mealId: String): String {
        require(mealId.isNotBlank()) { "mealId must not be blank" }
        return "calbank.meal.${mealId.trim().lowercase(Locale.ROOT)}"
    }

    /**
     * The sums are raw, not rounded; an empty or fully app-tagged list yields all zeros.
     */
    fun aggregateExternalNutrition(records: List<HealthNutritionRecord>): HealthNutritionAggregate {
        // Records without an app export key were written by other sources.
        val external = records.filter { it.appMealExportKey == null }
        return HealthNutritionAggregate(
            calories = external.sumOf { it.calories },
            proteinGrams = external.sumOf { it.proteinGrams },
            carbsGrams = external.sumOf { it.carbsGrams },
            fatGrams = external.sumOf { it.fatGrams },
        )
    }

    fun subtractAppOrigin(
        total: HealthNutritionAggregate,
        appOrigin: HealthNutritionAggregate,
    ): HealthNutritionAggregate =
        HealthNutritionAggregate(
            calories = subtractNonNegative(total.calories, appOrigin.calories),
            proteinGrams = subtractNonNegative(total.proteinGrams, appOrigin.proteinGrams),
            carbsGrams = subtractNonNegative(total.carbsGrams, appOrigin.carbsGrams),
            fatGrams = subtractNonNegative(total.fatGrams, appOrigin.fatGrams),
        )

    /**
     * NaN, infinities, zero and negatives become 0.0; other values round half-up to one decimal
     * using the double's decimal form, e.g. 12.34 gives 12.3 and 12.35 gives 12.4.
     */
    fun normalizeNutritionValue(value: Double): Double {
        if (!value.isFinite() || value <= 0.0) {
            return 0.0
        }
        return BigDecimal.valueOf(value)
            .setScale(1, RoundingMode.HALF_UP)
            .toDouble()
    }

    /**
     * For example, a total of 100.0 minus an app value of 120.0 gives -20.0, which is clamped to
     * 0.0.
     */
    private fun subtractNonNegative(total: Double, appOrigin: Double): Double =
        normalizeNutritionValue((total - appOrigin).coerceAtLeast(0.0))
}
