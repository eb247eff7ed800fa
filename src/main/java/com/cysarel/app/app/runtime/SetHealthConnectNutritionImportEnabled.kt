/*
 * Persists the nutrition import flag only; unlike export, it schedules no backfill.
 */
package com.cysarel.app.app.runtime

import com.cysarel.app.domain.health.HealthConnectStore

suspend fun setHealthConnectNutritionImportEnabled(store: HealthConnectStore, enabled: Boolean) {
  store.setNutritionImportEnabled(enabled)
}
