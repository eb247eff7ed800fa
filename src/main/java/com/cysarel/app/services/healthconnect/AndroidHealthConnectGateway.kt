/*
 * Connects the app's health domain to Android Health Connect. It reports whether the SDK is
 * available, turns capabilities into permission strings, and keeps a first-observed-grant
 * timestamp in private shared preferences. It reads the latest height and weight, per-day active
 * calories and weight, and per-day nutrition totals with this app's own entries subtracted. Every
 * read first checks the capability set the caller passes in. The daily reads aggregate in one-day
 * slices, then emit one entry for each day of the inclusive range, filling gaps with defaults.
 */
package com.cysarel.app.services.healthconnect

import android.content.Context
import androidx.health.connect.client.HealthConnectClient
import androidx.health.connect.client.aggregate.AggregateMetric
import androidx.health.connect.client.aggregate.AggregationResult
import androidx.health.connect.client.permission.HealthPermission
import androidx.health.connect.client.records.ActiveCaloriesBurnedRecord
import androidx.health.connect.client.records.HeightRecord
import androidx.health.connect.client.records.NutritionRecord
import androidx.health.connect.client.records.WeightRecord
import androidx.health.connect.client.records.metadata.DataOrigin
import androidx.health.connect.client.request.AggregateGroupByPeriodRequest
import androidx.health.connect.client.request.ReadRecordsRequest
import androidx.health.connect.client.time.TimeRangeFilter
import com.cysarel.app.domain.health.HealthConnectAvailability
import com.cysarel.app.domain.health.HealthConnectCapability
import com.cysarel.app.domain.health.HealthConnectContract
import com.cysarel.app.domain.health.HealthConnectDailyMovement
import com.cysarel.app.domain.health.HealthConnectDailyNutrition
import com.cysarel.app.domain.health.HealthConnectPlatformGateway
import com.cysarel.app.domain.health.HealthConnectProfileSnapshot
import com.cysarel.app.domain.health.HealthNutritionAggregate
import com.cysarel.app.domain.health.LocalHealthConnectRules
import java.time.Instant
import java.time.LocalDate
import java.time.Period
import java.time.ZoneId

/**
 * Keeps only the application context and one preferences file; no client is held as a field.
 */
class AndroidHealthConnectGateway(context: Context) : HealthConnectPlatformGateway {
    private val appContext = context.applicationContext
    private val permissionHistory =
        appContext.getSharedPreferences("health_connect_permission_history", Context.MODE_PRIVATE)

    /**
     * Every read goes through this call, so no client is requested until a read actually happens.
     */
    internal fun client(): HealthConnectClient = HealthConnectClient.getOrCreate(appContext)

    /**
     * The preference defaults to 0, and any value of 0 or less is treated as never observed,
     * giving null.
     */
    override fun firstObservedPermissionGrantAt(): Instant? =
        permissionHistory.getLong("first_observed_grant_at", 0L)
            .takeIf { it > 0L }
            ?.let(Instant::ofEpochMilli)

    /**
     * Any status code other than the three listed maps to Error.
     */
    override fun availability(): HealthConnectAvailability =
        when (HealthConnectClient.getSdkStatus(appContext)) {
            HealthConnectClient.SDK_AVAILABLE -> HealthConnectAvailability.Available
            HealthConnectClient.SDK_UNAVAILABLE_PROVIDER_UPDATE_REQUIRED -> HealthConnectAvailability.ProviderUpdateRequired
            HealthConnectClient.SDK_UNAVAILABLE -> HealthConnectAvailability.Unsupported
            else -> HealthConnectAvailability.Error
        }

    /**
     * When the SDK is unavailable this returns early, so the stored first-grant timestamp is
     * neither set nor cleared on that path.
     */
    override suspend fun grantedCapabilities(): Set<HealthConnectCapability> {
        if (availability() != HealthConnectAvailability.Available) return emptySet()
        val grantedPermissions = client().permissionController.getGrantedPermissions()
        // Walks the enum entries in declaration order and keeps those whose permission string is
        // granted; the linked set preserves that order.
        val granted = HealthConnectCapability.entries
            .filterTo(linkedSetOf()) { capability -> grantedPermissions.contains(permissionName(capability)) }
        // Only base read capabilities or ReadNutrition count here. When none is granted the
        // timestamp is removed, so a later grant records a fresh first-observed time.
        val hasFoundationalRead = granted.any {
            it in HealthConnectContract.baseReadCapabilities || it == HealthConnectCapability.ReadNutrition
        }
        if (hasFoundationalRead) {
            // Written only when absent, so repeated calls keep the earliest observation.
            if (firstObservedPermissionGrantAt() == null) {
                permissionHistory.edit().putLong("first_observed_grant_at", Instant.now().toEpochMilli()).apply()
            }
        } else {
            permissionHistory.edit().remove("first_observed_grant_at").apply()
        }
        return granted
    }

    override fun permissionNames(capabilities: Set<HealthConnectCapability>): Set<String> =
        capabilities.mapTo(linkedSetOf()) { permissionName(it) }

    override suspend fun readProfileSnapshot(
        readableCapabilities: Set<HealthConnectCapability>,
        now: Instant
    ): HealthConnectProfileSnapshot {
        // The newest record before now is fetched by sorting descending with a page size of 1. A
        // capability that is not readable, or an empty result, passes null to the mapper.
        val latestHeight = if (HealthConnectCapability.ReadHeight in readableCapabilities) {
            client().readRecords(
                ReadRecordsRequest(
                    recordType = HeightRecord::class,
                    timeRangeFilter = TimeRangeFilter.before(now),
                    ascendingOrder = false,
                    pageSize = 1
                )
            ).records.firstOrNull()
        } else {
            null
        }
        val latestWeight = if (HealthConnectCapability.ReadWeight in readableCapabilities) {
            client().readRecords(
                ReadRecordsRequest(
                    recordType = WeightRecord::class,
                    timeRangeFilter = TimeRangeFilter.before(now),
                    ascendingOrder = false,
                    pageSize = 1
                )
            ).records.firstOrNull()
        } else {
            null
        }
        return HealthConnectRecordMapper.profileSnapshot(latestHeight, latestWeight, now)
    }

    override suspend fun readDailyMovement(
        startDay: LocalDate,
        endDayInclusive: LocalDate,
        zoneId: ZoneId,
        readableCapabilities: Set<HealthConnectCapability>
    ): Map<LocalDate, HealthConnectDailyMovement> {
        // A reversed range fails with IllegalArgumentException before any query runs.
        require(!endDayInclusive.isBefore(startDay)) { "endDayInclusive must not be before startDay." }
        val activeCalories = if (HealthConnectCapability.ReadActiveCalories in readableCapabilities) {
            // Days whose aggregate lacks the metric are dropped here and filled back in below.
            // This aggregation slices by local date-time and does not use zoneId, which only
            // affects the weight query.
            aggregateByDay(setOf(ActiveCaloriesBurnedRecord.ACTIVE_CALORIES_TOTAL), startDay, endDayInclusive)
                .mapValues { (_, aggregate) ->
                    aggregate[ActiveCaloriesBurnedRecord.ACTIVE_CALORIES_TOTAL]?.inKilocalories
                }
                .filterValues { it != null }
        } else {
            emptyMap()
        }
        val weightByDay = if (HealthConnectCapability.ReadWeight in readableCapabilities) {
            HealthConnectRecordMapper.latestWeightByDay(
                readWeightRecords(startDay, endDayInclusive, zoneId),
                zoneId
            )
        } else {
            emptyMap()
        }
        // With ReadActiveCalories, a day with no value becomes 0.0; without it, the day becomes
        // null. Weight is null on days that have no record.
        return days(startDay, endDayInclusive).associateWith { day ->
            HealthConnectDailyMovement(
                day = day,
                activeCalories = activeCalories[day]
                    ?: 0.0.takeIf { HealthConnectCapability.ReadActiveCalories in readableCapabilities },
                weightKilograms = weightByDay[day]
            )
        }
    }

    override suspend fun readDailyNutrition(
        startDay: LocalDate,
        endDayInclusive: LocalDate,
        zoneId: ZoneId
    ): Map<LocalDate, HealthConnectDailyNutrition> {
        require(!endDayInclusive.isBefore(startDay)) { "endDayInclusive must not be before startDay." }
        val metrics = setOf(
            NutritionRecord.ENERGY_TOTAL,
            NutritionRecord.PROTEIN_TOTAL,
            NutritionRecord.TOTAL_CARBOHYDRATE_TOTAL,
            NutritionRecord.TOTAL_FAT_TOTAL
        )
        // Totals here cover every data origin; the second query is limited to this app's package.
        val all = aggregateByDay(metrics, startDay, endDayInclusive)
        // Totals written by this app, subtracted from the overall totals below.
        val ownApp = aggregateByDay(
            metrics = metrics,
            startDay = startDay,
            endDayInclusive = endDayInclusive,
            dataOriginFilter = setOf(DataOrigin(appContext.packageName))
        )
        // A day missing from the overall aggregate gets a null aggregate. When this app wrote
        // nothing that day, nutritionAggregate(null) passes all zeros as the amount to subtract.
        // For example, 2000 kcal overall and 500 kcal from this app reach subtractAppOrigin as
        // 2000 and 500.
        return days(startDay, endDayInclusive).associateWith { day ->
            HealthConnectDailyNutrition(
                day = day,
                aggregate = all[day]?.let { aggregate ->
                    LocalHealthConnectRules.subtractAppOrigin(
                        nutritionAggregate(aggregate),
                        nutritionAggregate(ownApp[day])
                    )
                }
            )
        }
    }

    /**
     * The span runs from midnight of startDay to midnight after endDayInclusive, cut into one-day
     * periods. Each result is keyed by its period's start date; for days D to D+2 the span is D
     * 00:00 to D+3 00:00, keyed D, D+1, D+2. Periods absent from the response simply have no key.
     */
    private suspend fun aggregateByDay(
        metrics: Set<AggregateMetric<*>>,
        startDay: LocalDate,
        endDayInclusive: LocalDate,
        dataOriginFilter: Set<DataOrigin> = emptySet()
    ): Map<LocalDate, AggregationResult> {
        val response = client().aggregateGroupByPeriod(
            AggregateGroupByPeriodRequest(
                metrics = metrics,
                timeRangeFilter = TimeRangeFilter.between(
                    startDay.atStartOfDay(),
                    endDayInclusive.plusDays(1).atStartOfDay()
                ),
                timeRangeSlicer = Period.ofDays(1),
                dataOriginFilter = dataOriginFilter
            )
        )
        return buildMap {
            response.forEach { aggregationPeriod ->
                put(aggregationPeriod.startTime.toLocalDate(), aggregationPeriod.result)
            }
        }
    }

    /**
     * Day bounds become instants at the zone's start of day, end exclusive. Records come back
     * oldest first, 1000 per page, and every page is gathered into one list.
     */
    private suspend fun readWeightRecords(
        startDay: LocalDate,
        endDayInclusive: LocalDate,
        zoneId: ZoneId
    ): List<WeightRecord> =
        collectHealthConnectPages { pageToken ->
            client().readRecords(
                ReadRecordsRequest(
                    recordType = WeightRecord::class,
                    timeRangeFilter = TimeRangeFilter.between(
                        startDay.atStartOfDay(zoneId).toInstant(),
                        endDayInclusive.plusDays(1).atStartOfDay(zoneId).toInstant()
                    ),
                    ascendingOrder = true,
                    pageSize = RECORD_PAGE_SIZE,
                    pageToken = pageToken
                )
            ).let { page -> HealthConnectPage(page.records, page.pageToken) }
        }

    /**
     * A null aggregate or a missing metric gives 0.0 for that field.
     */
    private fun nutritionAggregate(
        aggregate: AggregationResult?
    ): HealthNutritionAggregate =
        HealthNutritionAggregate(
            calories = aggregate?.get(NutritionRecord.ENERGY_TOTAL)?.inKilocalories ?: 0.0,
            proteinGrams = aggregate?.get(NutritionRecord.PROTEIN_TOTAL)?.inGrams ?: 0.0,
            carbsGrams = aggregate?.get(NutritionRecord.TOTAL_CARBOHYDRATE_TOTAL)?.inGrams ?: 0.0,
            fatGrams = aggregate?.get(NutritionRecord.TOTAL_FAT_TOTAL)?.inGrams ?: 0.0
        )

    /**
     * Inclusive of both ends: equal start and end yield exactly one day, and the generator stops
     * once the next day would pass the end.
     */
    private fun days(startDay: LocalDate, endDayInclusive: LocalDate): Sequence<LocalDate> =
        generateSequence(startDay) { current ->
            current.plusDays(1).takeIf { !it.isAfter(endDayInclusive) }
        }

    companion object {
        private const val RECORD_PAGE_SIZE = 1_000

        /**
         * The when covers every capability; ReadHistory has no record type, so its permission is a
         * fixed string.
         */
        fun permissionName(capability: HealthConnectCapability): String =
            when (capability) {
                HealthConnectCapability.ReadHeight -> HealthPermission.getReadPermission(HeightRecord::class)
                HealthConnectCapability.ReadWeight -> HealthPermission.getReadPermission(WeightRecord::class)
                HealthConnectCapability.ReadActiveCalories -> HealthPermission.getReadPermission(ActiveCaloriesBurnedRecord::class)
                HealthConnectCapability.ReadNutrition -> HealthPermission.getReadPermission(NutritionRecord::class)
                HealthConnectCapability.WriteNutrition -> HealthPermission.getWritePermission(NutritionRecord::class)
                HealthConnectCapability.ReadHistory -> "android.permission.health.READ_HEALTH_DATA_HISTORY"
            }
    }
}

/**
 * Reads pages until none remain and concatenates their records in page order, all held in memory.
 */
suspend fun <T> collectHealthConnectPages(
    readPage: suspend (String?) -> HealthConnectPage<T>
): List<T> {
    val records = mutableListOf<T>()
    var pageToken: String? = null

    // The first call always goes out with a null token. A null or empty next token ends the loop,
    // so at least one page is always read.
    do {
        val page = readPage(pageToken)
        records += page.records
        pageToken = page.nextPageToken
    } while (!pageToken.isNullOrEmpty())

    return records
}
