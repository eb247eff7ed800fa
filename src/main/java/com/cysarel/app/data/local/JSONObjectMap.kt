/*
 * Keeps a flat string-to-string map that is read from JSON object text and written back as JSON,
 * with set and remove editing it between read and encode.
 */
package com.cysarel.app.data.local

import org.json.JSONObject

internal class JSONObjectMap private constructor(private val values: MutableMap<String, String>) {
    companion object {
        fun read(raw: String?): JSONObjectMap {
            val map = JSONObjectMap(mutableMapOf())
            if (raw.isNullOrBlank()) return map
            // Null, blank or unparsable text yields an empty map instead of an exception, and
            // optString stores non-string values as strings.
            return runCatching {
                val obj = JSONObject(raw)
                val keys = obj.keys()
                while (keys.hasNext()) {
                    val key = keys.next()
                    map.set(key, obj.optString(key))
                }
                map
            }.getOrDefault(map)
        }
    }

    fun set(key: String, value: String) {
        values[key] = value
    }
    fun remove(key: String) {
        values.remove(key)
    }
    fun getProperty(key: String): String? = values[key]
    fun encode(): String = JSONObject(values).toString()
}
