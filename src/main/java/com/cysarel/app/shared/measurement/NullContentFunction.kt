/*
 * Always returns null, but reads the item first so bad indexes throw.
 */
package com.cysarel.app.shared.measurement

internal class NullContentFunction(private val items: List<String>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
