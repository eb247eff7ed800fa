/*
 * Checks LocalHealthConnectRules' export keys and nutrition arithmetic, then HealthConnectStore's
 * per-owner state. The store runs on an in-memory settings store and a gateway that grants base
 * read capabilities and returns a fixed profile. activateOwner normalises the owner id, loads that
 * owner's settings and availability, and drops the previous owner's profile. refreshProfile reads
 * through the gateway and reports failure if sync is turned off while the read is under way.
 */
package com.cysarel.app.domain.health

import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class HealthConnectRulesAndStoreTest {
    @Test
    fun exportKeyAndAppOriginNutritionNeverGoNegative() {
        // The meal id is trimmed and lowercased into the key; a blank id fails.
        assertEquals("calbank.meal.ab-12", LocalHealthConnectRules.exportKeyForMeal(" AB-12 "))
        assertTrue(runCatching { LocalHealthConnectRules.exportKeyForMeal(" ") }.isFailure)
        val total = HealthNutritionAggregate(500.0, 20.0, 60.0, 10.0)
        val app = HealthNutritionAggregate(600.0, 5.0, 20.04, 3.0)
        // Subtraction is per field and floored at zero, so 500 - 600 gives 0. The third field, 60
        // - 20.04, comes out as exactly 40.0, so results are rounded.
        assertEquals(HealthNutritionAggregate(0.0, 15.0, 40.0, 7.0), LocalHealthConnectRules.subtractAppOrigin(total, app))
        val records = listOf(
            HealthNutritionRecord("1", 300.0, 10.0, 30.0, 5.0),
            HealthNutritionRecord("2", 900.0, 40.0, 90.0, 20.0, appMealExportKey = "calbank.meal.x"),
        )
        // The record carrying an app meal export key is left out, so only the first record counts.
        assertEquals(HealthNutritionAggregate(300.0, 10.0, 30.0, 5.0), LocalHealthConnectRules.aggregateExternalNutrition(records))
        // NaN is normalised to zero.
        assertEquals(0.0, LocalHealthConnectRules.normalizeNutritionValue(Double.NaN), 0.0)
    }

    /**
     * Keeps one StateFlow per owner, and an unknown owner starts from defaults on first access.
     * update applies the transform to the current value and publishes the result.
     */
    private class MemorySettingsStore(initial: Map<String, HealthConnectOwnerSettings>) : HealthConnectOwnerSettingsStore {
        private val flows = initial.mapValues { MutableStateFlow(it.value) }.toMutableMap()
        private fun flow(owner: String) = flows.getOrPut(owner) { MutableStateFlow(HealthConnectOwnerSettings.defaults) }
        override fun settings(ownerUserId: String) = flow(ownerUserId)
        override suspend fun ensureDefaults(ownerUserId: String) = flow(ownerUserId).value
        override suspend fun update(
            ownerUserId: String,
            transform: (HealthConnectOwnerSettings) -> HealthConnectOwnerSettings,
        ) = transform(flow(ownerUserId).value).also { flow(ownerUserId).value = it }
    }

    /**
     * Always Available with the base read capabilities granted and no first grant time. It returns
     * a profile whose weight is 82 kg and no daily data.
     */
    private class GrantedGateway : HealthConnectPlatformGateway {
        override fun availability() = HealthConnectAvailability.Available
        override suspend fun grantedCapabilities() = HealthConnectContract.baseReadCapabilities
        override fun permissionNames(capabilities: Set<HealthConnectCapability>) = capabilities.map { it.name }.toSet()
        override fun firstObservedPermissionGrantAt(): Instant? = null
        override suspend fun readProfileSnapshot(readableCapabilities: Set<HealthConnectCapability>, now: Instant) =
            HealthConnectProfileSnapshot(180.0, 82.0, now)
        override suspend fun readDailyMovement(
            startDay: LocalDate, endDayInclusive: LocalDate, zoneId: ZoneId, readableCapabilities: Set<HealthConnectCapability>,
        ) = emptyMap<LocalDate, HealthConnectDailyMovement>()
        override suspend fun readDailyNutrition(startDay: LocalDate, endDayInclusive: LocalDate, zoneId: ZoneId) =
            emptyMap<LocalDate, HealthConnectDailyNutrition>()
    }

    @Test
    fun switchingOwnersPublishesOnlyTheNewOwnersState() = runBlocking {
        // The unconfined dispatcher runs the store's launched work on the calling thread until it
        // suspends, so state can be checked right after each call.
        val scope = CoroutineScope(Dispatchers.Unconfined)
        val ownerA = HealthConnectOwnerSettings.defaults.copy(consentReviewed = true, syncEnabled = true, nutritionExportEnabled = true)
        val store = HealthConnectStore(GrantedGateway(), MemorySettingsStore(mapOf("user-a" to ownerA)), scope)
        // The padded, mixed-case id is stored as user-a, which is the key under which ownerA's
        // settings were seeded.
        store.activateOwner(" User-A ")
        assertEquals("user-a", store.state.value.ownerUserId)
        assertEquals(HealthConnectAvailability.Available, store.state.value.availability)
        assertTrue(store.state.value.settings.nutritionExportEnabled)
        // With sync on, refreshProfile succeeds and publishes the gateway's profile.
        assertTrue(store.refreshProfile(Instant.EPOCH).isSuccess)
        assertEquals(82.0, store.state.value.profileSnapshot?.weightKilograms)

        // Switching to user-b drops user-a's profile and uses user-b's own settings, which start
        // from defaults.
        store.activateOwner("user-b")
        val b = store.state.value
        assertEquals("user-b", b.ownerUserId)
        assertNull(b.profileSnapshot)
        assertFalse(b.settings.nutritionExportEnabled)
        // A granted base read switches sync on for the new owner.
        assertTrue(b.settings.syncEnabled)

        // A null owner resets the whole state to initial.
        store.activateOwner(null)
        assertEquals(HealthConnectRuntimeState.initial, store.state.value)
        // Cancelling the scope keeps the store's coroutines from outliving the test.
        scope.cancel()
    }

    @Test
    fun aProfileReadStopsRefreshingWhenSyncIsTurnedOffMeanwhile() = runBlocking {
        val scope = CoroutineScope(Dispatchers.Unconfined)
        val settings = MemorySettingsStore(emptyMap())
        // Delegates everything to GrantedGateway but turns sync off for user-a partway through the
        // profile read.
        val gateway = object : HealthConnectPlatformGateway by GrantedGateway() {
            override suspend fun readProfileSnapshot(readableCapabilities: Set<HealthConnectCapability>, now: Instant) =
                HealthConnectProfileSnapshot(180.0, 82.0, now).also { settings.update("user-a") { it.copy(syncEnabled = false) } }
        }
        val store = HealthConnectStore(gateway, settings, scope)
        store.activateOwner("user-a")
        // The refresh reports failure, and profileRefreshing is still cleared afterwards.
        assertTrue(store.refreshProfile(Instant.EPOCH).isFailure)
        assertFalse(store.state.value.profileRefreshing)
        scope.cancel()
    }
}
