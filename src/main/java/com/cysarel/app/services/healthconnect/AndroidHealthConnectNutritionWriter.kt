/*
 * Keeps one meal's nutrition in Health Connect as a single NutritionRecord keyed by a per-meal
 * client record id. reconcile can first read this app's records within a day of the meal, both to
 * skip identical writes and to find the highest stored version. It then deletes the record when
 * desired is null, or inserts one with a strictly higher version. nextVersion keeps per-key
 * versions in memory on this instance, guarded by its lock.
 */
package com.cysarel.app.services.healthconnect

import android.content.Context
import androidx.health.connect.client.HealthConnectClient
import androidx.health.connect.client.permission.HealthPermission
import androidx.health.connect.client.records.NutritionRecord
import androidx.health.connect.client.records.metadata.DataOrigin
import androidx.health.connect.client.records.metadata.Metadata
import androidx.health.connect.client.request.ReadRecordsRequest
import androidx.health.connect.client.time.TimeRangeFilter
import androidx.health.connect.client.units.grams
import androidx.health.connect.client.units.kilocalories
import com.cysarel.app.domain.health.HealthConnectMealNutrition
import com.cysarel.app.domain.health.HealthConnectNutritionWriter
import com.cysarel.app.domain.health.LocalHealthConnectRules
import java.time.Instant
import java.time.ZoneId
import java.util.UUID

class AndroidHealthConnectNutritionWriter(context: Context) : HealthConnectNutritionWriter {
    private val appContext = context.applicationContext
    /**
     * Lives only as long as this instance, so after a restart, versions rest on the clock and on
     * stored versions.
     */
    private val lastVersionByClientId = mutableMapOf<String, Long>()

    private fun client(): HealthConnectClient = HealthConnectClient.getOrCreate(appContext)

    // Versions must strictly increase per client record id, even within the same millisecond.
    @Synchronized
    private fun nextVersion(key: String, minimum: Long): Long {
        val now = Instant.now().toEpochMilli()
        // For example, with minimum 5, now 1000 and last 1000, the result is 1001, so two calls in
        // one millisecond still differ.
        val version = maxOf(minimum, now, (lastVersionByClientId[key] ?: 0L) + 1L)
        lastVersionByClientId[key] = version
        return version
    }

    override suspend fun reconcile(
        mealId: UUID,
        desired: HealthConnectMealNutrition?,
        compareExisting: Boolean
    ) {
        val key = LocalHealthConnectRules.exportKeyForMeal(mealId.toString())
        val hc = client()
        // Permissions are fetched only when a comparison can follow; the empty set otherwise makes
        // the read checks below fail.
        val granted = if (compareExisting && desired != null) {
            hc.permissionController.getGrantedPermissions()
        } else {
            emptySet()
        }
        // Records older than 29 days are only readable with the history permission.
        val canReadHistory = desired != null &&
            (desired.mealAt.isAfter(Instant.now().minusSeconds(29 * 24 * 60 * 60L)) ||
                granted.contains(HealthPermission.PERMISSION_READ_HEALTH_DATA_HISTORY))
        // Reading needs comparison enabled, a desired record, access to its age range and the
        // nutrition read permission; otherwise the version floor is 0.
        val existingForClientId = if (
            compareExisting &&
            desired != null &&
            canReadHistory &&
            granted.contains(HealthPermission.getReadPermission(NutritionRecord::class))
        ) {
            // Follows page tokens until none is left, keeping only records with this meal's client
            // record id from the two-day window.
            buildList {
                var nextPage: String? = null
                do {
                    val page = hc.readRecords(
                        ReadRecordsRequest(
                            recordType = NutritionRecord::class,
                            timeRangeFilter = TimeRangeFilter.between(
                                desired.mealAt.minusSeconds(24 * 60 * 60L),
                                desired.mealAt.plusSeconds(24 * 60 * 60L)
                            ),
                            dataOriginFilter = setOf(
                                DataOrigin(appContext.packageName)
                            ),
                            pageSize = 1_000,
                            pageToken = nextPage
                        )
                    )
                    val iterator = page.records.iterator()
                    while (iterator.hasNext()) {
                        val record = iterator.next()
                        if (record.metadata.clientRecordId == key) {
                            add(record)
                        }
                    }
                    nextPage = page.pageToken
                } while (nextPage != null)
            }.let { records ->
                // Nothing to write when the single stored record already matches.
                if (records.size == 1 && isSameRecord(records.single(), desired)) {
                    // Returns from reconcile itself, so neither delete nor insert runs.
                    return
                }
                // If the stored record differs, or several share the id, the new version must
                // exceed the highest of them.
                records.maxOfOrNull { it.metadata.clientRecordVersion } ?: 0L
            }
        } else {
            0L
        }

        // Deletion goes by client record id alone and runs without any read, whatever
        // compareExisting says.
        if (desired == null) {
            hc.deleteRecords(
                recordType = NutritionRecord::class,
                recordIdsList = emptyList(),
                clientRecordIdsList = listOf(key)
            )
            return
        }

        // The offset in effect at the meal instant in the device zone, so meals on either side of
        // a clock change get their own offset.
        val offset = ZoneId.systemDefault().rules.getOffset(desired.mealAt)
        // For example, desired version 3 and a stored version of 7 give a minimum of 8.
        val version = nextVersion(
            key = key,
            minimum = maxOf(desired.version, existingForClientId + 1L)
        )
        // endTime is one second after mealAt, so the record covers a one-second interval.
        val record = NutritionRecord(
            startTime = desired.mealAt,
            startZoneOffset = offset,
            endTime = desired.mealAt.plusSeconds(1),
            endZoneOffset = offset,
            metadata = Metadata.manualEntry(
                clientRecordId = key,
                clientRecordVersion = version
            ),
            energy = desired.nutrition.calories.kilocalories,
            protein = desired.nutrition.proteinGrams.grams,
            totalCarbohydrate = desired.nutrition.carbsGrams.grams,
            totalFat = desired.nutrition.fatGrams.grams
        )

        // With a client record id set, a stored record with that id is replaced only by a higher
        // version, which is why versions must rise.
        hc.insertRecords(listOf(record))
    }

    /**
     * Exact start time plus four nutrients; a missing stored value counts as 0.0 and is normalized
     * before exact equality.
     */
    internal fun isSameRecord(
        record: NutritionRecord,
        desired: HealthConnectMealNutrition
    ): Boolean {
        val nutrition = desired.nutrition
        return record.startTime == desired.mealAt &&
            sameValue(record.energy?.inKilocalories, nutrition.calories) &&
            sameValue(record.protein?.inGrams, nutrition.proteinGrams) &&
            sameValue(record.totalCarbohydrate?.inGrams, nutrition.carbsGrams) &&
            sameValue(record.totalFat?.inGrams, nutrition.fatGrams)
    }

    private fun sameValue(existing: Double?, desired: Double): Boolean {
        return LocalHealthConnectRules.normalizeNutritionValue(existing ?: 0.0) == desired
    }
}
