/*
 * Lists how a food weight was obtained, each source tied to the string used when it is stored or
 * read.
 */
package com.cysarel.app.domain.meals

enum class FoodWeightSource(val rawValue: String) {
    ScaleDifference("scale_difference"),
    SinglePhotoWeight("single_photo_weight"),
    ManualInput("manual_input"),
    AiEstimated("ai_estimated"),
    Unknown("unknown");

    companion object {
        /**
         * Matching is exact and case-sensitive; null or unmatched text returns null rather than
         * Unknown.
         */
        fun fromRaw(rawValue: String?): FoodWeightSource? {
            return entries.firstOrNull { source -> source.rawValue == rawValue }
        }
    }
}
