package com.cysarel.app.features.myday

import androidx.compose.ui.graphics.Color
import com.cysarel.app.shared.ui.percentage.PercentageRingAxis
import com.cysarel.app.shared.ui.percentage.PercentageRingInterpolation
import com.cysarel.app.shared.ui.percentage.PercentageRingSegment

// Green up to 90 %, shifting to orange by 115 % and to red by 200 %.
internal val MY_DAY_CALORIE_AXIS =
    PercentageRingAxis(
        maximumValue = 200f,
        segments =
            listOf(
                PercentageRingSegment.solid(0f..90f, Color(0xFF34C759)),
                PercentageRingSegment.transition(90f..115f, Color(0xFF34C759), Color(0xFFFF9500), PercentageRingInterpolation.Okhsv),
                PercentageRingSegment.transition(115f..200f, Color(0xFFFF9500), Color(0xFFFF3B30)),
            ),
    )

// Share of the calorie goal reached, in percent; 0 when no goal is set.
internal fun myDayCalorieProgress(
    intakeCalories: Double,
    calorieGoal: Int,
): Float =
    if (calorieGoal > 0) {
        ((intakeCalories / calorieGoal) * 100.0).coerceAtLeast(0.0).toFloat()
    } else {
        // A zero or negative goal gives 0 instead of dividing by it; otherwise 1800 of 2000 kcal
        // gives 90f, negative intake clamps to 0, and nothing caps the top.
        0f
    }
