/*
 * Holds a recognition's before key and optional after media key, each checked against one pattern
 * at construction.
 */
package com.cysarel.app.domain.analysis

data class RecognitionSourceIdentity(
    val beforeMediaKey: String,
    val afterMediaKey: String? = null,
) {
    init {
        require(beforeMediaKey matches SAFE_KEY) { "Recognition before media key must be safe." }
        require(afterMediaKey == null || afterMediaKey matches SAFE_KEY) {
            "Recognition after media key must be safe."
        }
    }

    private companion object {
        /**
         * Allows only lowercase ASCII letters, digits, underscore and hyphen, at least one
         * character. Because matches tests the whole string, "ab/c" and "" fail.
         */
        val SAFE_KEY = Regex("[a-z0-9_-]+")
    }
}
