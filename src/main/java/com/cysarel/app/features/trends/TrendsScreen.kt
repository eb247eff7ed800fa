package com.cysarel.app.features.trends

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.cysarel.app.domain.trends.TrendMetricDomain
import com.cysarel.app.domain.trends.TrendsDashboardModel
import com.cysarel.app.domain.trends.adjustedCombinedTrendScale
import com.cysarel.app.domain.trends.calorieTrendDomain
import com.cysarel.app.domain.trends.weightTrendDomain
import com.cysarel.app.shared.measurement.EnergyDisplayUnit
import com.cysarel.app.shared.ui.charts.TrendChartPoint

private val TrendContentHorizontalPadding = 16.dp

private val TrendCardContentPadding = 18.dp

fun trendsChartPalette(
    darkTheme: Boolean,
): TrendsChartPalette {
    return if (darkTheme) {
        TrendsChartPalette(
            netCaloriesLine = Color(0xFFE85D9E),
            netCaloriesFill = Color(0xFF40C8E0),
            weightLine = Color(0xFFE85D9E),
            deficitBar = Color(0xFF66AFFF),
            surplusBar = Color(0xFF66AFFF),
            )
    } else {
        TrendsChartPalette(
            netCaloriesLine = Color(0xFFE85D9E),
            netCaloriesFill = Color(0xFF30B0C7),
            weightLine = Color(0xFFE85D9E),
            deficitBar = Color(0xFF30B0C7),
            surplusBar = Color(0xFF0E8EA8),
            )
    }
}

fun prepareTrendRange(
    model: TrendsDashboardModel,
    energyDisplayUnit: EnergyDisplayUnit = EnergyDisplayUnit.Kcal,
): PreparedTrendRange {
    // Domains are worked out in kilocalories and converted only at the end, so the goal and the
    // points share one unit while the range is fitted.
    val calorieDomainValues = model.points.map { point ->
        point.netCalories
    }
    // Buckets with no weight are dropped here and from the weight chart points, so weight points
    // can skip indices. The combined points keep every bucket and carry a null weight instead.
    val weightDomainValues = model.points.mapNotNull { point ->
        point.weightKilograms
    }
    val calorieTarget = model.goals.calorieGoal
    val weightGoal = model.goals.targetWeightKilograms
    // One scale is fitted to both series and both goals together, so the combined chart uses these
    // domains rather than the separate calorie and weight ones.
    val combinedScale = adjustedCombinedTrendScale(
        netCalories = calorieDomainValues,
        calorieGoal = calorieTarget,
        weightKilograms = weightDomainValues,
        targetWeightKilograms = weightGoal,
        direction = model.weightGoalDirection,
        )

    // Weights pass through in kilograms whatever the energy unit is. Only calorie values and
    // calorie domains are converted.
    return PreparedTrendRange(
        model = model,
        calorieChartPoints = model.points.map { point ->
            TrendChartPoint(
                index = point.index,
                bucketStart = point.bucketStart,
                bucketEndInclusive = point.bucketEndInclusive,
                displayValue = displayEnergy(
                    energyDisplayUnit = energyDisplayUnit,
                    kilocalories = point.netCalories,
                    ),
                )
        },
        weightChartPoints = model.points.mapNotNull { point ->
            point.weightKilograms?.let { weightKilograms ->
                TrendChartPoint(
                    index = point.index,
                    bucketStart = point.bucketStart,
                    bucketEndInclusive = point.bucketEndInclusive,
                    displayValue = weightKilograms.toDouble(),
                    )
            }
        },
        combinedChartPoints = model.points.map { point ->
            TrendChartPoint(
                index = point.index,
                bucketStart = point.bucketStart,
                bucketEndInclusive = point.bucketEndInclusive,
                displayValue = displayEnergy(
                    energyDisplayUnit = energyDisplayUnit,
                    kilocalories = point.netCalories,
                    ),
                weightDisplayValue = point.weightKilograms,
                )
        },
        calorieDisplayDomain = calorieTrendDomain(
            netCalories = calorieDomainValues,
            calorieGoal = calorieTarget,
            ).displayDomain(energyDisplayUnit),
        weightDisplayDomain = weightTrendDomain(
            weightKilograms = weightDomainValues,
            targetWeightKilograms = weightGoal,
            ),
        combinedCalorieDisplayDomain = combinedScale.calorieDomain.displayDomain(energyDisplayUnit),
        combinedWeightDisplayDomain = combinedScale.weightDomain,
    )
}

private fun displayEnergy(
    energyDisplayUnit: EnergyDisplayUnit,
    kilocalories: Double,
): Double {
    return energyDisplayUnit.displayValueFromKilocalories(kilocalories)
}

/**
 * Both bounds are converted with the same unit as the chart points, so the axis lines up with the
 * displayed values.
 */
private fun TrendMetricDomain.displayDomain(
    energyDisplayUnit: EnergyDisplayUnit,
): TrendMetricDomain {
    return TrendMetricDomain(
        minimum = displayEnergy(energyDisplayUnit, minimum),
        maximum = displayEnergy(energyDisplayUnit, maximum),
        )
}
