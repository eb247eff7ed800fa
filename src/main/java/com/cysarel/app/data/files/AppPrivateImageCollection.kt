/*
 * Names each app-private image folder and the format a read uses when the caller passes none.
 */
package com.cysarel.app.data.files

enum class AppPrivateImageCollection(val defaultFormat: AppPrivateImageFormat) {
    FoodImages(AppPrivateImageFormat.Jpeg),
    CanonicalFoodImages(AppPrivateImageFormat.Avif),
    FoodImageAssets(AppPrivateImageFormat.Avif),
    /**
     * Defaults to Source, which gets the larger 20 MiB read limit.
     */
    AnalysisSources(AppPrivateImageFormat.Source),
    WorkspaceDrafts(AppPrivateImageFormat.Jpeg),
    RecipeCovers(AppPrivateImageFormat.Avif),
    ScaleCaptures(AppPrivateImageFormat.Jpeg)
}
