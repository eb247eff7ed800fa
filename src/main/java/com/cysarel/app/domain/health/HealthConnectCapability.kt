/*
 * Read and write permissions used by contract sets and coverage lists.
 */
package com.cysarel.app.domain.health

enum class HealthConnectCapability {
    ReadHeight,
    ReadWeight,
    ReadActiveCalories,
    ReadNutrition,
    WriteNutrition,
    ReadHistory,
}
