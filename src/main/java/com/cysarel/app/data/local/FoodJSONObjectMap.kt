/*
 * Holds the key/value pairs of a flat JSON object as strings and re-encodes them as JSON. Reading
 * tolerates a null, blank or malformed input.
 */
package com.cysarel.app.data.local

import org.json.JSONObject

internal class FoodJSONObjectMap private constructor(
    private val values: MutableMap<String, String>
) {
    operator fun set(key: String, value: String) {
        values[key] = value
    }

    fun remove(key: String) {
        values.remove(key)
    }

    fun getProperty(key: String): String? = values[key]

    /**
     * Every value is written back as a JSON string, so a number that was read comes back quoted.
     */
    fun encode(): String = JSONObject(values).toString()

    companion object {
        // Malformed JSON yields whatever entries were read before the failure.
        fun read(raw: String?): FoodJSONObjectMap {
            // A linked map keeps keys in the order the JSON object yielded them.
            val values = linkedMapOf<String, String>()
            if (raw.isNullOrBlank()) {
                return FoodJSONObjectMap(values)
            }
            runCatching {
                val root = JSONObject(raw)
                val keys = root.keys()
                while (keys.hasNext()) {
                    val key = keys.next()
                    // optString turns numbers, booleans and nested values into their string form.
                    values[key] = root.optString(key)
                }
            }
            return FoodJSONObjectMap(values)
        }
    }
}
