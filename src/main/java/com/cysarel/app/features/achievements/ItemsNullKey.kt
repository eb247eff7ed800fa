/*
 * Returns null for any item, so grid items get no explicit key.
 */
package com.cysarel.app.features.achievements

object ItemsNullKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
