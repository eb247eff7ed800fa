/*
 * Derives a recipe cover's fixed-bucket storage path and sb URL from owner id, recipe id and image
 * format.
 */
package com.cysarel.app.domain.recipes

import java.util.UUID

data class RecipeCoverRemoteReference(
    val ownerUserId: UUID,
    val recipeId: UUID,
    val format: RecipeCoverImageFormat = RecipeCoverImageFormat.Avif,
) {
    val bucket: String = "food_images"
    val path: String = "$ownerUserId/recipes/$recipeId/cover.${format.extension}"
    val url: String = "sb://$bucket/$path"
}
