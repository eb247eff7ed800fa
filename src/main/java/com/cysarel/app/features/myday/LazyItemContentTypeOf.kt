/*
 * Adapts a per-item content-type function into a lookup by index over a fixed item list.
 */
package com.cysarel.app.features.myday

class LazyItemContentTypeOf<T>(
    private val contentType: (T) -> Any?,
    private val items: List<T>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
