/*
 * Holds one immutable picture of the health platform link for the current owner. Each change
 * publishes a new copy rather than editing fields. Profile and daily fields default to empty, so a
 * freshly built state carries no health data.
 */
package com.cysarel.app.domain.health

import java.time.Instant
import java.time.LocalDate

data class HealthConnectRuntimeState(
    val ownerUserId: String?,
    val availability: HealthConnectAvailability,
    val permissions: HealthConnectPermissionState,
    val settings: HealthConnectOwnerSettings,
    val connectionStatus: HealthConnectConnectionStatus,
    val profileRefreshing: Boolean = false,
    val profileSnapshot: HealthConnectProfileSnapshot? = null,
    val profileRefreshedAt: Instant? = null,
    val dailyRefreshing: Boolean = false,
    val dailyMovementByDay: Map<LocalDate, HealthConnectDailyMovement> = emptyMap(),
    val dailyNutritionByDay: Map<LocalDate, HealthConnectDailyNutrition> = emptyMap(),
    val dailyCoverage: HealthConnectDailyCoverage = HealthConnectDailyCoverage.empty,
    val lastDailySyncAt: Instant? = null,
    val userMessage: String? = null,
) {
    companion object {
        /**
         * No owner, availability still being checked, default settings and no grants. The store
         * goes back to exactly this value whenever the owner is cleared.
         */
        val initial = HealthConnectRuntimeState(
            ownerUserId = null,
            availability = HealthConnectAvailability.Checking,
            permissions = HealthConnectPermissionState(),
            settings = HealthConnectOwnerSettings.defaults,
            connectionStatus = HealthConnectConnectionStatus.SignedOut,
        )
    }
}
