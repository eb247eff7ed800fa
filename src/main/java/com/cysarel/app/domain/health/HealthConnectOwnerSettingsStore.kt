/*
 * Keeps settings per owner: they are observed as a Flow and seeded by ensureDefaults, and update
 * applies a transform and returns the result.
 */
package com.cysarel.app.domain.health

import kotlinx.coroutines.flow.Flow

interface HealthConnectOwnerSettingsStore {
    fun settings(ownerUserId: String): Flow<HealthConnectOwnerSettings>
    suspend fun ensureDefaults(ownerUserId: String): HealthConnectOwnerSettings
    suspend fun update(
        ownerUserId: String,
        transform: (HealthConnectOwnerSettings) -> HealthConnectOwnerSettings,
    ): HealthConnectOwnerSettings
}
