/*
 * Persists one Health Connect daily snapshot per owner as a versioned JSON file in the app's
 * private files directory. write serializes the snapshot through encode and commits it with
 * AtomicFile. read loads the bytes and rebuilds the snapshot through decode. clear deletes the
 * owner's file. All three derive the same path from file and do their disk work on Dispatchers.IO;
 * a missing, unreadable or malformed file makes read return null, while write failures reach the
 * caller.
 */
package com.cysarel.app.data.local

import android.content.Context
import android.util.AtomicFile
import com.cysarel.app.domain.health.HealthConnectDailyCoverage
import com.cysarel.app.domain.health.HealthConnectDailyMovement
import com.cysarel.app.domain.health.HealthConnectDailyNutrition
import com.cysarel.app.domain.health.HealthConnectDailySnapshot
import com.cysarel.app.domain.health.HealthConnectDailySnapshotCache
import com.cysarel.app.domain.health.HealthConnectDateRange
import com.cysarel.app.domain.health.HealthNutritionAggregate
import java.io.File
import java.io.IOException
import java.security.MessageDigest
import java.time.Instant
import java.time.LocalDate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * Implements the snapshot cache contract with one file per owner id and keeps no copy in memory,
 * so every read goes to disk.
 */
internal class HealthConnectDailySnapshotFileCache(context: Context) : HealthConnectDailySnapshotCache {
    /**
     * Resolved once at construction but only created in write, so read and clear can run before
     * the directory exists.
     */
    private val directory = File(context.applicationContext.filesDir, DIRECTORY_NAME)

    override suspend fun read(ownerUserId: String): HealthConnectDailySnapshot? = withContext(Dispatchers.IO) {
        val atomicFile = AtomicFile(file(ownerUserId))
        // readFully restores the previous snapshot from a leftover backup before reading.
        val bytes = try {
            atomicFile.readFully()
        } catch (error: IOException) {
            // The IOException case includes an owner who never had a snapshot written, which is
            // reported as an empty cache.
            return@withContext null
        }
        // Any decode failure, such as a version mismatch from require or a missing field, becomes
        // null, so a stale or corrupt file looks like a cache miss.
        runCatching { decode(String(bytes, Charsets.UTF_8)) }.getOrNull()
    }

    override suspend fun write(ownerUserId: String, snapshot: HealthConnectDailySnapshot) {
        withContext(Dispatchers.IO) {
            // The write cannot proceed without the directory, so failing to create it is raised
            // instead of ignored.
            if (!directory.exists() && !directory.mkdirs()) {
                throw IllegalStateException("Health Connect cache directory could not be created.")
            }
            val atomicFile = AtomicFile(file(ownerUserId))
            // The previous snapshot stays recoverable until finishWrite commits, so a reader never
            // sees a half-written file.
            val output = atomicFile.startWrite()
            try {
                output.write(encode(snapshot).toByteArray(Charsets.UTF_8))
                atomicFile.finishWrite(output)
            } catch (error: Exception) {
                // failWrite discards the partial output and keeps the previous snapshot;
                // rethrowing tells the caller the cache was not updated.
                atomicFile.failWrite(output)
                throw error
            }
        }
    }

    override suspend fun clear(ownerUserId: String) {
        withContext(Dispatchers.IO) {
            // AtomicFile.delete removes both the file and any backup, so a later read cannot
            // restore the cleared snapshot.
            AtomicFile(file(ownerUserId)).delete()
        }
    }

    // The file name is the SHA-256 hash of the owner id.
    private fun file(ownerUserId: String): File =
        File(directory, "${sha256(ownerUserId)}.$FILE_EXTENSION")

    private fun encode(snapshot: HealthConnectDailySnapshot): String = JSONObject()
        .put("version", FORMAT_VERSION)
        .put("refreshed_at", snapshot.refreshedAt.toString())
        .put(
            "movement",
            JSONArray().apply {
                // toSortedMap orders rows by the map key, so the same snapshot always yields the
                // same JSON text.
                snapshot.movementByDay.toSortedMap().values.forEach { day ->
                    put(
                        JSONObject()
                            .put("day", day.day.toString())
                            .putNullable("active_calories", day.activeCalories)
                            .putNullable("weight_kilograms", day.weightKilograms)
                            .put("history_limited", day.historyLimited)
                    )
                }
            }
        )
        .put(
            "nutrition",
            JSONArray().apply {
                // Uses the same ordering as movement. A missing aggregate is written as an
                // explicit JSON null, which decode checks with isNull.
                snapshot.nutritionByDay.toSortedMap().values.forEach { day ->
                    put(
                        JSONObject()
                            .put("day", day.day.toString())
                            .put("history_limited", day.historyLimited)
                            .put("aggregate", day.aggregate?.let(::encodeAggregate) ?: JSONObject.NULL)
                    )
                }
            }
        )
        .put(
            "coverage",
            JSONObject()
                .put("active_calories", encodeRanges(snapshot.coverage.activeCaloriesRanges))
                .put("weight", encodeRanges(snapshot.coverage.weightRanges))
                .put("nutrition", encodeRanges(snapshot.coverage.nutritionRanges))
        )
        .toString()

    private fun decode(value: String): HealthConnectDailySnapshot {
        val root = JSONObject(value)
        // A file written with any other FORMAT_VERSION throws here, and read turns that into null.
        require(root.getInt("version") == FORMAT_VERSION) { "Unsupported Health Connect cache version." }

        // associate keeps the last row when two rows share a day, so duplicate days collapse into
        // one entry.
        val movementByDay = root.getJSONArray("movement").objects().associate { row ->
            val day = LocalDate.parse(row.getString("day"))
            day to HealthConnectDailyMovement(
                day = day,
                activeCalories = row.nullableDouble("active_calories"),
                weightKilograms = row.nullableDouble("weight_kilograms"),
                historyLimited = row.getBoolean("history_limited")
            )
        }
        val nutritionByDay = root.getJSONArray("nutrition").objects().associate { row ->
            val day = LocalDate.parse(row.getString("day"))
            day to HealthConnectDailyNutrition(
                day = day,
                aggregate = if (row.isNull("aggregate")) {
                    null
                } else {
                    decodeAggregate(row.getJSONObject("aggregate"))
                },
                historyLimited = row.getBoolean("history_limited")
            )
        }
        // getJSONArray throws if any of the three coverage arrays is missing, which fails the
        // whole decode.
        val coverageJson = root.getJSONObject("coverage")
        return HealthConnectDailySnapshot(
            movementByDay = movementByDay,
            nutritionByDay = nutritionByDay,
            coverage = HealthConnectDailyCoverage(
                activeCaloriesRanges = decodeRanges(coverageJson.getJSONArray("active_calories")),
                weightRanges = decodeRanges(coverageJson.getJSONArray("weight")),
                nutritionRanges = decodeRanges(coverageJson.getJSONArray("nutrition"))
            ),
            refreshedAt = Instant.parse(root.getString("refreshed_at"))
        )
    }

    private fun encodeAggregate(aggregate: HealthNutritionAggregate): JSONObject = JSONObject()
        .put("calories", aggregate.calories)
        .put("protein_grams", aggregate.proteinGrams)
        .put("carbs_grams", aggregate.carbsGrams)
        .put("fat_grams", aggregate.fatGrams)

    /**
     * getDouble throws on a missing or null field, so every aggregate field is required once the
     * aggregate itself is present.
     */
    private fun decodeAggregate(value: JSONObject): HealthNutritionAggregate = HealthNutritionAggregate(
        calories = value.getDouble("calories"),
        proteinGrams = value.getDouble("protein_grams"),
        carbsGrams = value.getDouble("carbs_grams"),
        fatGrams = value.getDouble("fat_grams")
    )

    /**
     * Ranges are written in list order without sorting or merging, so decode reproduces the list
     * exactly as given.
     */
    private fun encodeRanges(ranges: List<HealthConnectDateRange>): JSONArray = JSONArray().apply {
        ranges.forEach { range ->
            put(
                JSONObject()
                    .put("start_day", range.startDay.toString())
                    .put("end_day_inclusive", range.endDayInclusive.toString())
            )
        }
    }

    /**
     * toList materializes the lazy sequence, so the returned list no longer depends on the
     * JSONArray.
     */
    private fun decodeRanges(value: JSONArray): List<HealthConnectDateRange> = value.objects().map { row ->
        HealthConnectDateRange(
            startDay = LocalDate.parse(row.getString("start_day")),
            endDayInclusive = LocalDate.parse(row.getString("end_day_inclusive"))
        )
    }.toList()

    /**
     * Mapping null to JSONObject.NULL keeps the key present, because org.json's put with a null
     * value removes the key.
     */
    private fun JSONObject.putNullable(name: String, value: Double?): JSONObject =
        put(name, value ?: JSONObject.NULL)

    /**
     * isNull is true both for an explicit JSON null and for an absent key, so a row lacking these
     * fields decodes as null instead of failing.
     */
    private fun JSONObject.nullableDouble(name: String): Double? =
        if (isNull(name)) null else getDouble(name)

    /**
     * Elements are yielded lazily. getJSONObject throws if an element is not an object, and that
     * aborts the decode.
     */
    private fun JSONArray.objects(): Sequence<JSONObject> = sequence {
        for (index in 0 until length()) {
            yield(getJSONObject(index))
        }
    }

    /**
     * Each digest byte becomes two lowercase hex digits, so a byte of -1 becomes "ff". The 32
     * bytes give a 64-character name with no path separators.
     */
    private fun sha256(input: String): String =
        MessageDigest.getInstance("SHA-256")
            .digest(input.toByteArray(Charsets.UTF_8))
            .joinToString(separator = "") { byte -> "%02x".format(byte) }

    private companion object {
        /**
         * Must change whenever the JSON layout changes. Files in any other version are then
         * treated as absent by read.
         */
        const val FORMAT_VERSION = 1
        const val DIRECTORY_NAME = "health_connect_daily"
        const val FILE_EXTENSION = "json"
    }
}
