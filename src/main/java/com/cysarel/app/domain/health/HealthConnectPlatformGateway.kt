/*
 * Wraps the platform health store: its availability, the granted capabilities and their permission
 * names, a profile snapshot, and per-day movement and nutrition read over an inclusive day range
 * in a given zone.
 */
package com.cysarel.app.domain.health

import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId

interface HealthConnectPlatformGateway {
    fun availability(): HealthConnectAvailability
    suspend fun grantedCapabilities(): Set<HealthConnectCapability>
    fun permissionNames(capabilities: Set<HealthConnectCapability>): Set<String>
    fun firstObservedPermissionGrantAt(): Instant?
    suspend fun readProfileSnapshot(
        readableCapabilities: Set<HealthConnectCapability>,
        now: Instant = Instant.now(),
    ): HealthConnectProfileSnapshot
    /**
     * Only capabilities in readableCapabilities are passed in for reading, and results are keyed
     * by local date in zoneId.
     */
    suspend fun readDailyMovement(
        startDay: LocalDate,
        endDayInclusive: LocalDate,
        zoneId: ZoneId,
        readableCapabilities: Set<HealthConnectCapability>,
    ): Map<LocalDate, HealthConnectDailyMovement>
    suspend fun readDailyNutrition(
        startDay: LocalDate,
        endDayInclusive: LocalDate,
        zoneId: ZoneId,
    ): Map<LocalDate, HealthConnectDailyNutrition>
}
