/*
 * Stores the nutrition export flag, then schedules a Health Connect backfill only when enabling.
 */
package com.cysarel.app.app.runtime

import com.cysarel.app.domain.health.HealthConnectStore

suspend fun setHealthConnectNutritionExportEnabled(
  store: HealthConnectStore,
  enabled: Boolean,
  runtime: CalbankAppRuntime,
) {
  store.setNutritionExportEnabled(enabled)
  if (enabled) runtime.scheduleHealthConnectBackfill()
}
