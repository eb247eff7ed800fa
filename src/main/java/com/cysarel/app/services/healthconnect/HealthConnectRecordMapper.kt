/*
 * Converts Health Connect records into the app's own domain values in centimeters, kilograms,
 * kilocalories and grams. Each function is a stateless conversion that needs no particular call
 * order.
 */
package com.cysarel.app.services.healthconnect

import androidx.health.connect.client.records.HeightRecord
import androidx.health.connect.client.records.NutritionRecord
import androidx.health.connect.client.records.WeightRecord
import com.cysarel.app.domain.health.HealthConnectProfileSnapshot
import com.cysarel.app.domain.health.HealthNutritionAggregate
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId

object HealthConnectRecordMapper {
    fun profileSnapshot(
        height: HeightRecord?,
        weight: WeightRecord?,
        capturedAt: Instant,
    ): HealthConnectProfileSnapshot {
        // Height arrives in meters and is scaled by 100, so 1.75 m becomes 175.0; a null record
        // leaves that field null.
        return HealthConnectProfileSnapshot(
            heightCentimeters = height?.height?.inMeters?.times(100.0),
            weightKilograms = weight?.weight?.inKilograms,
            capturedAt = capturedAt,
        )
    }

    fun latestWeightByDay(
        records: List<WeightRecord>,
        zoneId: ZoneId,
    ): Map<LocalDate, Double> {
        // Records are grouped by local date in zoneId, and each day keeps only the kilograms of
        // its latest record; groupBy never makes an empty group, so requireNotNull cannot throw.
        return records
            .groupBy { it.time.atZone(zoneId).toLocalDate() }
            .mapValues { (_, dayRecords) ->
                requireNotNull(dayRecords.maxByOrNull { it.time }).weight.inKilograms
            }
    }

    fun nutrition(record: NutritionRecord): HealthNutritionAggregate {
        // Missing nutrients become 0.0, so an absent value reads the same as a real zero.
        return HealthNutritionAggregate(
            calories = record.energy?.inKilocalories ?: 0.0,
            proteinGrams = record.protein?.inGrams ?: 0.0,
            carbsGrams = record.totalCarbohydrate?.inGrams ?: 0.0,
            fatGrams = record.totalFat?.inGrams ?: 0.0,
        )
    }
}
