/*
 * Maps a list index to the content type of the item at that index, using the supplied contentType
 * function.
 */
package com.cysarel.app.features.myday

private class ItemContentTypeAt(
    private val contentType: (Any?) -> Any,
    private val items: List<Any?>,
) : (Any) -> Any {
    override fun invoke(index: Any): Any {
        // A non-Number index throws ClassCastException, and a fractional number is truncated.
        return invoke((index as Number).toInt())
    }

    operator fun invoke(i: Int): Any {
        return contentType(items[i])
    }
}
