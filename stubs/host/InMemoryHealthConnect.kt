// The host's part: a stand-in for Health Connect, the platform's health data store, which Robolectric does
// not have. HealthConnectClient.getOrCreate and getSdkStatus answer, through a custom shadow, with a client
// kept in memory for each application (records, their origins and the granted permissions), so the app's own
// gateway, nutrition writer and record mapping run unchanged. Health Connect's permission request is
// answered at once with every permission asked for granted. robolectric.properties registers the shadows.
// It is no health store: nothing is kept across runs, and only the calls the app makes are served.
package stubs.host

import android.content.Context
import androidx.activity.result.contract.ActivityResultContract
import androidx.health.connect.client.HealthConnectClient
import androidx.health.connect.client.HealthConnectFeatures
import androidx.health.connect.client.PermissionController
import androidx.health.connect.client.aggregate.AggregationResult
import androidx.health.connect.client.aggregate.AggregationResultGroupedByDuration
import androidx.health.connect.client.aggregate.AggregationResultGroupedByPeriod
import androidx.health.connect.client.contracts.HealthPermissionsRequestContract
import androidx.health.connect.client.records.ActiveCaloriesBurnedRecord
import androidx.health.connect.client.records.InstantaneousRecord
import androidx.health.connect.client.records.IntervalRecord
import androidx.health.connect.client.records.NutritionRecord
import androidx.health.connect.client.records.Record
import androidx.health.connect.client.request.AggregateGroupByDurationRequest
import androidx.health.connect.client.request.AggregateGroupByPeriodRequest
import androidx.health.connect.client.request.AggregateRequest
import androidx.health.connect.client.request.ChangesTokenRequest
import androidx.health.connect.client.request.ReadRecordsRequest
import androidx.health.connect.client.response.ChangesResponse
import androidx.health.connect.client.response.InsertRecordsResponse
import androidx.health.connect.client.response.ReadRecordResponse
import androidx.health.connect.client.response.ReadRecordsResponse
import androidx.health.connect.client.time.TimeRangeFilter
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.util.UUID
import java.util.WeakHashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.reflect.KClass
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject

/**
 * Keeps every record in one list, with a random UUID as its id and the package it came from:
 * insertRecords stamps the app's own package, put stamps another app's, and reads, deletes and
 * period totals all filter that list by type, time and origin. Permissions that grant adds are
 * only reported back, and no call checks them, whereas Health Connect throws a SecurityException
 * when the app lacks the permission for a record type.
 */
class InMemoryHealthConnect(private val packageName: String) : HealthConnectClient {
    private class Stored(val id: String, val record: Record, val origin: String)

    private val records = CopyOnWriteArrayList<Stored>()
    private val granted: MutableSet<String> = ConcurrentHashMap.newKeySet()

    /** Puts a record in the store as another app (such as a scale or a fitness app) would write it. */
    fun put(record: Record, origin: String = "com.example.fitness") {
        records += Stored(UUID.randomUUID().toString(), record, origin)
    }

    fun grant(permissions: Set<String>) {
        granted += permissions
    }

    fun records(): List<Record> = records.map { it.record }

    override val permissionController: PermissionController = object : PermissionController {
        override suspend fun getGrantedPermissions(): Set<String> = granted.toSet()
        override suspend fun revokeAllPermissions() = granted.clear()
    }

    override val features: HealthConnectFeatures = object : HealthConnectFeatures {
        // Every feature is reported available, whatever the argument, unlike Health Connect, where
        // the answer depends on the provider's version.
        override fun getFeatureStatus(feature: Int): Int = HealthConnectFeatures.FEATURE_STATUS_AVAILABLE
    }

    override suspend fun insertRecords(records: List<Record>): InsertRecordsResponse =
        InsertRecordsResponse(records.map { record -> Stored(UUID.randomUUID().toString(), record, packageName).also { this.records += it }.id })

    override suspend fun deleteRecords(
        recordType: KClass<out Record>,
        recordIdsList: List<String>,
        clientRecordIdsList: List<String>,
    ) {
        records.removeAll { stored ->
            recordType.isInstance(stored.record) && stored.origin == packageName &&
                (stored.id in recordIdsList || stored.record.metadata.clientRecordId in clientRecordIdsList)
        }
    }

    override suspend fun <T : Record> readRecords(request: ReadRecordsRequest<T>): ReadRecordsResponse<T> {
        val origins = request.dataOriginFilter.map { it.packageName }
        val matching = records
            .filter { request.recordType.isInstance(it.record) && request.timeRangeFilter.contains(it.record) }
            .filter { origins.isEmpty() || it.origin in origins }
            .sortedBy { it.record.start() }
            .let { if (request.ascendingOrder) it else it.reversed() }
        // The page token here is the decimal offset into the sorted matches: pageSize 2 over 5
        // matches gives "2", then "4", then null. Health Connect's tokens are opaque strings.
        val from = request.pageToken?.toInt() ?: 0
        val page = matching.drop(from).take(request.pageSize)
        val next = (from + page.size).takeIf { it < matching.size }?.toString()
        @Suppress("UNCHECKED_CAST")
        return ReadRecordsResponse(page.map { it.record as T }, next)
    }

    override suspend fun aggregateGroupByPeriod(request: AggregateGroupByPeriodRequest): List<AggregationResultGroupedByPeriod> {
        val range = HealthConnectRequests.timeRange(request)
        val slicer = HealthConnectRequests.slicer(request)
        val origins = HealthConnectRequests.origins(request).map { it.packageName }
        val metrics = HealthConnectRequests.metrics(request)
        val end = checkNotNull(range.localEndTime) { "Periods slice local times only." }
        var sliceStart = checkNotNull(range.localStartTime) { "Periods slice local times only." }
        val slices = mutableListOf<AggregationResultGroupedByPeriod>()
        while (sliceStart.isBefore(end)) {
            val sliceEnd = minOf(sliceStart.plus(slicer), end)
            val inSlice = records.filter { stored ->
                val local = stored.record.localStart()
                !local.isBefore(sliceStart) && local.isBefore(sliceEnd) && (origins.isEmpty() || stored.origin in origins)
            }
            // Only the five metrics in amount are summed, so any other metric asked for is left
            // out of totals, where Health Connect would compute it.
            val totals = metrics.mapNotNull { metric ->
                val values = inSlice.mapNotNull { amount(metric.metricKey, it.record) }
                if (values.isEmpty()) null else metric.metricKey to values.sum()
            }.toMap()
            val dataOrigins = inSlice.map { androidx.health.connect.client.records.metadata.DataOrigin(it.origin) }.toSet()
            slices += AggregationResultGroupedByPeriod(AggregationResult(emptyMap(), totals, dataOrigins), sliceStart, sliceEnd)
            sliceStart = sliceEnd
        }
        return slices
    }

    /** The totals the app asks for, in the units connect-client keeps them in (kilocalories, grams). */
    private fun amount(metricKey: String, record: Record): Double? = when (metricKey) {
        ActiveCaloriesBurnedRecord.ACTIVE_CALORIES_TOTAL.metricKey -> (record as? ActiveCaloriesBurnedRecord)?.energy?.inKilocalories
        NutritionRecord.ENERGY_TOTAL.metricKey -> (record as? NutritionRecord)?.energy?.inKilocalories
        NutritionRecord.PROTEIN_TOTAL.metricKey -> (record as? NutritionRecord)?.protein?.inGrams
        NutritionRecord.TOTAL_CARBOHYDRATE_TOTAL.metricKey -> (record as? NutritionRecord)?.totalCarbohydrate?.inGrams
        NutritionRecord.TOTAL_FAT_TOTAL.metricKey -> (record as? NutritionRecord)?.totalFat?.inGrams
        else -> null
    }

    private fun Record.start(): Instant = when (this) {
        is InstantaneousRecord -> time
        is IntervalRecord -> startTime
        else -> Instant.EPOCH
    }

    private fun Record.localStart(): LocalDateTime {
        val offset = when (this) {
            is InstantaneousRecord -> zoneOffset
            is IntervalRecord -> startZoneOffset
            else -> null
        } ?: ZoneId.systemDefault().rules.getOffset(start())
        return LocalDateTime.ofInstant(start(), offset)
    }

    private fun TimeRangeFilter.contains(record: Record): Boolean {
        val instant = record.start()
        val local = record.localStart()
        return (startTime?.let { !instant.isBefore(it) } ?: true) &&
            (endTime?.let { instant.isBefore(it) } ?: true) &&
            (localStartTime?.let { !local.isBefore(it) } ?: true) &&
            (localEndTime?.let { local.isBefore(it) } ?: true)
    }

    /**
     * These calls throw here, where Health Connect performs them.
     */
    override suspend fun updateRecords(records: List<Record>) = unused()
    override suspend fun deleteRecords(recordType: KClass<out Record>, timeRangeFilter: TimeRangeFilter) = unused()
    override suspend fun <T : Record> readRecord(recordType: KClass<T>, recordId: String): ReadRecordResponse<T> = unused()
    override suspend fun aggregate(request: AggregateRequest): AggregationResult = unused()
    override suspend fun aggregateGroupByDuration(request: AggregateGroupByDurationRequest): List<AggregationResultGroupedByDuration> = unused()
    override suspend fun getChangesToken(request: ChangesTokenRequest): String = unused()
    override suspend fun getChanges(changesToken: String): ChangesResponse = unused()

    private fun unused(): Nothing = throw UnsupportedOperationException("The app does not call this.")

    companion object {
        private val clients = WeakHashMap<Context, InMemoryHealthConnect>()

        /** The store of this application (one per Robolectric application, so tests don't share one). */
        @Synchronized
        fun of(context: Context): InMemoryHealthConnect =
            clients.getOrPut(context.applicationContext) { InMemoryHealthConnect(context.packageName) }
    }
}

/** HealthConnectClient.getOrCreate and getSdkStatus: the provider is there, and its client is the store above. */
@Implements(className = "androidx.health.connect.client.HealthConnectClient\$Companion", isInAndroidSdk = false)
class ShadowHealthConnectClientCompanion {
    /**
     * Always SDK_AVAILABLE, where Health Connect answers according to whether its provider is
     * installed and current.
     */
    @Implementation
    fun getSdkStatus(context: Context): Int = HealthConnectClient.SDK_AVAILABLE

    @Implementation
    fun getSdkStatus(context: Context, providerPackageName: String): Int = HealthConnectClient.SDK_AVAILABLE

    @Implementation
    fun getOrCreate(context: Context): HealthConnectClient = InMemoryHealthConnect.of(context)

    @Implementation
    fun getOrCreate(context: Context, providerPackageName: String): HealthConnectClient = InMemoryHealthConnect.of(context)
}

/**
 * Health Connect's permission screen: its request contract gets an answer at once, every permission asked for
 * granted. Every other contract keeps its own behaviour (this is the base class's "no answer without a screen").
 */
@Implements(ActivityResultContract::class, isInAndroidSdk = false)
class ShadowActivityResultContract {
    @RealObject
    lateinit var contract: ActivityResultContract<*, *>

    @Implementation
    fun getSynchronousResult(context: Context, input: Any?): ActivityResultContract.SynchronousResult<*>? {
        if (contract !is HealthPermissionsRequestContract) return null
        @Suppress("UNCHECKED_CAST")
        val asked = input as Set<String>
        InMemoryHealthConnect.of(context).grant(asked)
        return ActivityResultContract.SynchronousResult(asked)
    }
}
