/*
 * Holds the settings that set one cached recognition result apart from another and folds them into
 * a single key string. The init block checks the values first, so a key is only ever built from
 * valid settings.
 */
package com.cysarel.app.domain.analysis

import java.util.Locale

data class RecognitionCacheSemantics(
    val modelVersion: String,
    val semanticVersion: String,
    val includeNutrition: Boolean,
    val languageCode: String?,
) {
    init {
        require(modelVersion.isNotBlank()) { "Recognition model version must not be blank." }
        require(semanticVersion.isNotBlank()) { "Recognition semantic version must not be blank." }
        // The 20-character limit is checked after trimming, so surrounding spaces do not count
        // toward it.
        require(languageCode == null || languageCode.trim().length <= 20) {
            "Recognition cache language code must contain at most 20 characters."
        }
    }

    /**
     * Trimming and lowercasing happen only here, not in the stored fields. For example,
     * semanticVersion " v2 ", modelVersion "m1", includeNutrition true and languageCode "EN" give
     * "v2|m1|nutrition=1|language=en", and a null language code gives "language=none".
     */
    val key: String
        get() = listOf(
            semanticVersion.trim(),
            modelVersion.trim(),
            "nutrition=${if (includeNutrition) "1" else "0"}",
            "language=${languageCode?.trim()?.lowercase(Locale.ROOT) ?: "none"}",
        ).joinToString("|")
}
