/*
 * Records which days have already been read for active calories, weight and nutrition, each as a
 * merged list of inclusive ranges. Every change returns a copy. markCovered widens lists through
 * addRangeIf, without clears one list, and slice trims all lists to a span. covers asks whether
 * one stored range spans a whole request.
 */
package com.cysarel.app.domain.health

import java.time.LocalDate

/**
 * Per-record-family daily ranges already read from Health Connect.
 */
data class HealthConnectDailyCoverage(
    val activeCaloriesRanges: List<HealthConnectDateRange> = emptyList(),
    val weightRanges: List<HealthConnectDateRange> = emptyList(),
    val nutritionRanges: List<HealthConnectDateRange> = emptyList(),
) {
    /**
     * True only when a single range accepts the whole span. Merging in markCovered lets
     * back-to-back reads count as one range.
     */
    fun covers(
        capability: HealthConnectCapability,
        startDay: LocalDate,
        endDayInclusive: LocalDate,
    ): Boolean {
        return ranges(capability).any { it.contains(startDay, endDayInclusive) }
    }

    /**
     * Adds the span only to lists whose read capability is in the set. WriteNutrition, ReadHeight
     * and ReadHistory change nothing.
     */
    fun markCovered(
        capabilities: Set<HealthConnectCapability>,
        startDay: LocalDate,
        endDayInclusive: LocalDate,
    ): HealthConnectDailyCoverage = copy(
        activeCaloriesRanges = activeCaloriesRanges.addRangeIf(
            HealthConnectCapability.ReadActiveCalories in capabilities,
            startDay,
            endDayInclusive,
        ),
        weightRanges = weightRanges.addRangeIf(
            HealthConnectCapability.ReadWeight in capabilities,
            startDay,
            endDayInclusive,
        ),
        nutritionRanges = nutritionRanges.addRangeIf(
            HealthConnectCapability.ReadNutrition in capabilities,
            startDay,
            endDayInclusive,
        ),
    )

    /**
     * Clears the list of one read family. Capabilities without a list return this unchanged.
     */
    fun without(capability: HealthConnectCapability): HealthConnectDailyCoverage =
        when (capability) {
            HealthConnectCapability.ReadActiveCalories -> copy(activeCaloriesRanges = emptyList())
            HealthConnectCapability.ReadWeight -> copy(weightRanges = emptyList())
            HealthConnectCapability.ReadNutrition -> copy(nutritionRanges = emptyList())
            HealthConnectCapability.WriteNutrition,
            HealthConnectCapability.ReadHeight,
            HealthConnectCapability.ReadHistory,
            -> this
        }

    /**
     * Trims each range to the span and drops ranges whose intersection is null.
     */
    fun slice(startDay: LocalDate, endDayInclusive: LocalDate): HealthConnectDailyCoverage = copy(
        activeCaloriesRanges = activeCaloriesRanges.mapNotNull {
            it.intersection(startDay, endDayInclusive)
        },
        weightRanges = weightRanges.mapNotNull { it.intersection(startDay, endDayInclusive) },
        nutritionRanges = nutritionRanges.mapNotNull { it.intersection(startDay, endDayInclusive) },
    )

    val isEmpty: Boolean
        get() = activeCaloriesRanges.isEmpty() && weightRanges.isEmpty() && nutritionRanges.isEmpty()

    /**
     * ReadHeight, WriteNutrition and ReadHistory map to an empty list, so covers is always false
     * for them.
     */
    private fun ranges(capability: HealthConnectCapability): List<HealthConnectDateRange> =
        when (capability) {
            HealthConnectCapability.ReadActiveCalories -> activeCaloriesRanges
            HealthConnectCapability.ReadWeight -> weightRanges
            HealthConnectCapability.ReadNutrition -> nutritionRanges
            HealthConnectCapability.ReadHeight,
            HealthConnectCapability.WriteNutrition,
            HealthConnectCapability.ReadHistory,
            -> emptyList()
        }

    companion object {
        /**
         * Shared instance with all three lists empty.
         */
        val empty = HealthConnectDailyCoverage()
    }
}
