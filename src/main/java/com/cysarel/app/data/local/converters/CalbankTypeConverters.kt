package com.cysarel.app.data.local.converters

import androidx.room.TypeConverter
import java.time.Instant
import java.util.UUID
import org.json.JSONArray

/**
 * The column types of every table: a UUID is stored as its text form, an Instant as epoch
 * milliseconds and a list of strings as a JSON array. Null maps to null both ways.
 */
class CalbankTypeConverters {
    @TypeConverter
    fun uuidToString(value: UUID?): String? = value?.toString()

    @TypeConverter
    fun stringToUuid(value: String?): UUID? = value?.let(UUID::fromString)

    @TypeConverter
    fun instantToEpochMillis(value: Instant?): Long? = value?.toEpochMilli()

    @TypeConverter
    fun epochMillisToInstant(value: Long?): Instant? = value?.let(Instant::ofEpochMilli)

    @TypeConverter
    fun stringListToJson(value: List<String>?): String? = value?.let { JSONArray(it).toString() }

    @TypeConverter
    fun jsonToStringList(value: String?): List<String>? =
        value?.let { text -> JSONArray(text).let { array -> List(array.length()) { array.getString(it) } } }
}
