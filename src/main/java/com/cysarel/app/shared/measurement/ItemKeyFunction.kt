/*
 * Builds a lazy-list item key from an index and the item at it.
 */
package com.cysarel.app.shared.measurement

internal class ItemKeyFunction(private val key: (Int, String) -> Any, private val items: List<String>) :
    (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
