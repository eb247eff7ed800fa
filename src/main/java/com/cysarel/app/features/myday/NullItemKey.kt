/*
 * Supplies a key function that returns null for every item.
 */
package com.cysarel.app.features.myday

private object NullItemKey : (Any) -> Any? {
    override fun invoke(item: Any): Any? = null
}
