/*
 * Warms the food image loader for the given URLs at a square target size, and does nothing when no
 * loader is supplied.
 */
package com.cysarel.app.features.myday

import com.cysarel.app.data.files.FoodImageBitmapLoader

internal suspend fun prefetchFoodImages(
  imageLoader: FoodImageBitmapLoader?,
  pictureUrls: List<String>,
  imagePrefetchSizePx: Int,
) {
  imageLoader?.preload(
    pictureUrls = pictureUrls,
    targetWidthPx = imagePrefetchSizePx,
    targetHeightPx = imagePrefetchSizePx,
  )
}
