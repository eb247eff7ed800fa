/*
 * Features, each paired with a fixed raw string; FoodAnalysis is the only entry.
 */
package com.cysarel.app.domain.access

enum class ServerAccessFeature(
    val rawValue: String,
) {
    FoodAnalysis("food_analysis"),
}
