/*
 * Names where a recipe came from, with a stored raw value and a display label for each source.
 */
package com.cysarel.app.domain.recipes

enum class RecipeSource(val rawValue: String, val displayName: String) {
    AiGenerated("ai_generated", "AI generated"),
    Manual("manual", "Manual"),
    LocalFixture("fixture", "Local fixture"),
    Unknown("unknown", "Unknown");

    companion object {
        /**
         * Also accepts the camel-case "aiGenerated"; anything else, including "unknown", maps to
         * Unknown.
         */
        fun fromRaw(raw: String): RecipeSource =
            when (raw) {
                AiGenerated.rawValue, "aiGenerated" -> AiGenerated
                Manual.rawValue -> Manual
                LocalFixture.rawValue -> LocalFixture
                else -> Unknown
            }
    }
}
