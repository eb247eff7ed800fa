/*
 * Picks loss, gain or maintain from the profile's goal word, ignoring case, and otherwise from the
 * two weights.
 */
package com.cysarel.app.domain.trends

enum class TrendWeightGoalDirection {
    Loss,
    Gain,
    Maintain;

    companion object {
        fun from(
            currentWeight: Double,
            targetWeight: Double,
            profileGoal: String
        ): TrendWeightGoalDirection {
            return when (profileGoal.lowercase()) {
                "lose" -> Loss
                "gain" -> Gain
                "maintain" -> Maintain
                else -> when {
                    // Weights within 0.0001 of each other count as Maintain; for example, 80.0 to
                    // 79.5 gives Loss.
                    targetWeight < currentWeight - 0.0001 -> Loss
                    targetWeight > currentWeight + 0.0001 -> Gain
                    else -> Maintain
                }
            }
        }
    }
}
