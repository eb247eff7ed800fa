/*
 * Maps a list index to the key of the item at that index, using the supplied key function.
 */
package com.cysarel.app.features.myday

private class ItemKeyAt(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Any) -> Any {
    override fun invoke(index: Any): Any {
        // A non-Number index throws ClassCastException.
        return invoke((index as Number).toInt())
    }

    operator fun invoke(i: Int): Any {
        return key(items[i])
    }
}
