/*
 * Receives the set of visible timeline indices and widens it to nearby loaded items. From those
 * items it gathers the distinct, non-blank food picture URLs. It then launches a prefetch of those
 * images at a fixed pixel size. Each emission starts its own coroutine in the given scope, so
 * collection never waits for images to load.
 */
package com.cysarel.app.features.myday

import androidx.paging.compose.LazyPagingItems
import com.cysarel.app.data.files.FoodImageBitmapLoader
import com.cysarel.app.domain.meals.MyDayTimeline
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

private class PrefetchImagesCollector(
    private val pagedTimelines: LazyPagingItems<MyDayTimeline>,
    private val scope: CoroutineScope,
    private val imageLoader: FoodImageBitmapLoader,
    private val imagePrefetchSizePx: Int,
) : FlowCollector<Set<Int>> {
    override suspend fun emit(visible: Set<Int>) {
        // Visible indices plus two neighbours on each side, clamped to the loaded range
        val indices = visible
            .flatMap { center -> ((center - 2)..(center + 2)).toList() }
            .filter { it in 0 until pagedTimelines.itemCount }
            .distinct()
        // peek reads items that are already loaded without asking Paging to load more pages, and
        // unloaded placeholders come back null and are dropped.
        val urls = indices.mapNotNull { index ->
            pagedTimelines.peek(index)
        }.flatMap {
            it.groups
        }.flatMap {
            it.foods
        }.flatMap {
            it.pictureUrls
        }
            .map { it.trim() }
            .filter { it.isNotEmpty() }
            .distinct()

        scope.launch {
            prefetchFoodImages(imageLoader, urls, imagePrefetchSizePx)
        }
    }
}
