/*
 * Describes a locally stored canonical food image and rejects, at construction, any key, path,
 * file name or MIME type that breaks its AVIF naming rules.
 */
package com.cysarel.app.domain.analysis

data class FoodAnalysisCanonicalAsset(
    val key: String,
    val localPath: String,
    val fileName: String,
    val mimeType: String,
    val captureLocation: String? = null,
) {
    init {
        // Only lowercase letters, digits, underscores and hyphens pass, so "Meal 1" fails.
        require(key.matches(Regex("[a-z0-9_-]+"))) { "Canonical image key must be safe." }
        require(localPath.isNotBlank()) { "Canonical image path must not be blank." }
        // Key "meal_01" requires file name "meal_01.avif".
        require(fileName == "$key.avif") { "Canonical image file name must be AVIF." }
        require(mimeType == FoodAnalysisImageFormat.Avif.mimeType) { "Canonical image MIME must be AVIF." }
    }
}
