/*
 * Turns a per-item content-type lambda into an index-based one by looking up items[index].
 */
package com.cysarel.app.features.achievements

private class SavedRecipeItemContentTypeFunction(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override operator fun invoke(index: Int): Any? = contentType(items[index])
}
