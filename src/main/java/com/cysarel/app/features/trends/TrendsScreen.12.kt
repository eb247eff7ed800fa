package com.cysarel.app.features.trends

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.cysarel.app.domain.profile.LocalProfile
import com.cysarel.app.domain.trends.CalorieChartMode
import com.cysarel.app.domain.trends.LocalTrendDailyInput
import com.cysarel.app.domain.trends.TrendMetricDomain
import com.cysarel.app.domain.trends.TrendPoint
import com.cysarel.app.domain.trends.TrendRange
import com.cysarel.app.domain.trends.calorieAxisStep
import com.cysarel.app.shared.measurement.EnergyDisplayUnit
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale

// This excerpt of the trends screen's top-level helpers covers date and energy
// text formatting, weight formatting, small state setters and readers used by
// the screen, and the check that decides whether health data should refresh.

fun dateRangeText(points: List<TrendPoint>): String {
    // An empty list shows a dash. The range runs from the first point's start to the last point's
    // end, so points must be in date order.
    val first = points.firstOrNull()?.bucketStart ?: return "—"
    val last = points.lastOrNull()?.bucketEndInclusive ?: return "—"
    // Locale.US keeps month names in English whatever the device locale.
    val shortFormatter = DateTimeFormatter.ofPattern("MMM d", Locale.US)
    if (first == last) {
        return first.format(DateTimeFormatter.ofPattern("MMM d, yyyy", Locale.US))
    }
    // Within one year the year is printed once: "Jan 3-Feb 9, 2024". Across years both dates carry
    // their own year.
    if (first.year == last.year) {
        return "${first.format(shortFormatter)}-${last.format(shortFormatter)}, ${last.year}"
    }
    return "${first.format(DateTimeFormatter.ofPattern("MMM d, yyyy", Locale.US))}-${last.format(DateTimeFormatter.ofPattern("MMM d, yyyy", Locale.US))}"
}

fun displayEnergyValue(
    kilocalories: Double,
    energyDisplayUnit: EnergyDisplayUnit,
): Double = energyDisplayUnit.displayValueFromKilocalories(kilocalories)

fun formatTrendEnergyValue(
    kilocalories: Double,
    energyDisplayUnit: EnergyDisplayUnit,
): String = String.format(Locale.US, "%.0f", displayEnergyValue(kilocalories, energyDisplayUnit))

fun displayCalorieAxisStep(displayDomain: TrendMetricDomain): Double = calorieAxisStep(displayDomain)

/**
 * One decimal place, so 72.46 shows as "72.5". A missing weight shows a dash.
 */
private fun formatWeight(value: Double?): String = value?.let { String.format(Locale.US, "%.1f", it) } ?: "—"

private fun currentDate(state: State<LocalDate>): LocalDate = state.value

private fun setTrendRange(state: MutableState<TrendRange>, range: TrendRange) {
    state.value = range
}

private fun dailyInputs(state: State<List<LocalTrendDailyInput>>): List<LocalTrendDailyInput> = state.value

private fun currentProfile(state: State<LocalProfile>): LocalProfile = state.value

private fun preparedRanges(state: State<Map<TrendRange, PreparedTrendRange>>): Map<TrendRange, PreparedTrendRange> = state.value

private fun setCalorieChartMode(state: MutableState<CalorieChartMode>, mode: CalorieChartMode) {
    state.value = mode
}

private fun setSeparateFirstRange(state: MutableState<IntRange?>, range: IntRange?) {
    state.value = range
}

private fun setSeparateSecondRange(state: MutableState<IntRange?>, range: IntRange?) {
    state.value = range
}

private fun setCombinedRange(state: MutableState<IntRange?>, range: IntRange?) {
    state.value = range
}

fun shouldRefreshTrendsHealthData(
    mockEnabled: Boolean,
    hasHealthStore: Boolean,
    hasOwner: Boolean,
    syncEnabled: Boolean,
    isVisible: Boolean,
): Boolean =
    isVisible && !mockEnabled && hasHealthStore && hasOwner && syncEnabled
