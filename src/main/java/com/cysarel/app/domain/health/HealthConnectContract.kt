/*
 * Derives which Health Connect capabilities to ask for, which days to read, and the connection
 * status shown for an owner. The capability sets nest step by step, from height and weight up to
 * all six capabilities. requiredCapabilities turns owner settings into a needed set, which
 * connectionStatus compares with granted permissions. dailyReadWindow splits a requested day span
 * by whether history can be read. Every member depends only on its arguments.
 */
package com.cysarel.app.domain.health

import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId

object HealthConnectContract {
    val profileReadCapabilities: Set<HealthConnectCapability> = setOf(
        HealthConnectCapability.ReadHeight,
        HealthConnectCapability.ReadWeight,
    )

    /**
     * requiredCapabilities adds these as one block whenever sync is on. Under permission recovery,
     * connectionStatus reports missing permissions when none of them is granted.
     */
    val baseReadCapabilities: Set<HealthConnectCapability> = setOf(
        HealthConnectCapability.ReadHeight,
        HealthConnectCapability.ReadWeight,
        HealthConnectCapability.ReadActiveCalories,
    )

    val ProfileConnectCapabilities: Set<HealthConnectCapability> =
        baseReadCapabilities + HealthConnectCapability.ReadHistory

    /**
     * Holds every capability value, all six of them.
     */
    val initialConsentCapabilities: Set<HealthConnectCapability> =
        ProfileConnectCapabilities + setOf(
            HealthConnectCapability.ReadNutrition,
            HealthConnectCapability.WriteNutrition,
        )

    /**
     * Returns an empty set when sync and both nutrition flags are off. Each nutrition capability
     * is added independently of sync.
     */
    fun requiredCapabilities(settings: HealthConnectOwnerSettings): Set<HealthConnectCapability> =
        buildSet {
            if (settings.syncEnabled) addAll(baseReadCapabilities)
            if (settings.nutritionImportEnabled) add(HealthConnectCapability.ReadNutrition)
            if (settings.nutritionExportEnabled) add(HealthConnectCapability.WriteNutrition)
        }

    fun dailyReadWindow(
        startDay: LocalDate,
        endDayInclusive: LocalDate,
        zoneId: ZoneId,
        now: Instant,
        hasHistoryPermission: Boolean,
        firstObservedGrantAt: Instant? = null,
    ): HealthConnectDailyReadWindow {
        // Equal days are allowed and give a one-day span.
        require(!endDayInclusive.isBefore(startDay)) { "endDayInclusive must not be before startDay." }
        // With history permission the window opens at startDay, so every requested day is live and
        // none fall before the window.
        val historyWindowStartDay = if (hasHistoryPermission) {
            startDay
        } else {
            // Falls back to the current instant when no first grant is recorded, and takes its
            // calendar day in zoneId.
            val firstObservedDay = (firstObservedGrantAt ?: now).atZone(zoneId).toLocalDate()
            // Keeps DEFAULT_HISTORY_DAYS days ending on that day inclusive: for first day D, the
            // window opens at D minus 29.
            firstObservedDay.minusDays(DEFAULT_HISTORY_DAYS - 1L)
        }
        // Live reads start at the later of the request start and the window start, and are null
        // when that day lands after endDayInclusive.
        val liveStartDay = maxOf(startDay, historyWindowStartDay)
        val live = liveStartDay
            .takeIf { !it.isAfter(endDayInclusive) }
        // Marks the days before the window, capped at the request end. Example without history, a
        // request of D-40..D and a first day of D: the window starts at D-29, live starts at D-29,
        // and the eleven days D-40..D-30 fall before it.
        val historyEndDayInclusive = historyWindowStartDay.minusDays(1L).let {
            minOf(endDayInclusive, it)
        }
        // Empty when the request starts on or after the window start, which covers every case with
        // history permission.
        val complete = if (startDay <= historyEndDayInclusive) {
            generateSequence(startDay) { day ->
                day.plusDays(1L).takeIf { it <= historyEndDayInclusive }
            }.toSet()
        } else {
            emptySet()
        }
        return HealthConnectDailyReadWindow(
            startDay,
            endDayInclusive,
            live,
            complete,
        )
    }

    fun connectionStatus(
        ownerUserId: String?,
        availability: HealthConnectAvailability,
        settings: HealthConnectOwnerSettings,
        permissions: HealthConnectPermissionState,
        requestFailed: Boolean = false,
    ): HealthConnectConnectionStatus =
        when {
            // The checks run in this order and the first match wins. A null owner outranks a
            // failed request, and a failed request outranks any availability state.
            ownerUserId == null -> HealthConnectConnectionStatus.SignedOut
            requestFailed -> HealthConnectConnectionStatus.RequestFailed
            availability == HealthConnectAvailability.Checking -> HealthConnectConnectionStatus.Checking
            availability == HealthConnectAvailability.Unsupported -> HealthConnectConnectionStatus.Unsupported
            availability == HealthConnectAvailability.ProviderUpdateRequired -> {
                HealthConnectConnectionStatus.ProviderUpdateRequired
            }
            // Error availability shares the RequestFailed status.
            availability == HealthConnectAvailability.Error -> HealthConnectConnectionStatus.RequestFailed
            !settings.consentReviewed -> HealthConnectConnectionStatus.NotReviewed
            // Checked before syncEnabled, so it can report PermissionsMissing even when the user
            // turned sync off.
            settings.permissionRecoveryRequired &&
                permissions.granted.intersect(baseReadCapabilities).isEmpty() -> {
                HealthConnectConnectionStatus.PermissionsMissing
            }
            !settings.syncEnabled -> HealthConnectConnectionStatus.DisabledByUser
            else -> {
                // Sync is on at this point, so required always holds the three base reads plus any
                // enabled nutrition capability.
                val required = requiredCapabilities(settings)
                val grantedRequired = permissions.granted.intersect(required)
                when {
                    permissions.grantsAll(required) -> HealthConnectConnectionStatus.Connected
                    // Granting some but not all required capabilities falls through to
                    // PartiallyGranted.
                    grantedRequired.isEmpty() -> HealthConnectConnectionStatus.PermissionsMissing
                    else -> HealthConnectConnectionStatus.PartiallyGranted
                }
            }
        }

    /**
     * Length of the readable window in days when history permission is absent.
     */
    private const val DEFAULT_HISTORY_DAYS = 30L
}
