package com.cysarel.app.features.workspace.calorie

// Yields null for any item.
object NullItemKey : (Any?) -> Nothing? {
    /**
     * Typed Nothing?, so it fits any key parameter accepting a nullable result.
     */
    override fun invoke(item: Any?): Nothing? = null
}
