/*
 * Stores the sync flag, sometimes scheduling a backfill.
 */
package com.cysarel.app.app.runtime

import com.cysarel.app.domain.health.HealthConnectStore

suspend fun setHealthConnectSyncEnabled(
  store: HealthConnectStore,
  enabled: Boolean,
  runtime: CalbankAppRuntime,
) {
  store.setSyncEnabled(enabled)
  // Backfill runs only when sync turns on while nutrition export is already enabled.
  if (enabled && store.state.value.settings.nutritionExportEnabled) {
    runtime.scheduleHealthConnectBackfill()
  }
}
