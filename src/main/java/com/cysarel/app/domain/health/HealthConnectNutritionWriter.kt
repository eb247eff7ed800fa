/*
 * Reconciles one meal's stored nutrition record; desired may be null.
 */
package com.cysarel.app.domain.health

import java.util.UUID

interface HealthConnectNutritionWriter {
    suspend fun reconcile(mealId: UUID, desired: HealthConnectMealNutrition?, compareExisting: Boolean = false)
}
