/*
 * A key function that ignores its item and always returns null.
 */
package com.cysarel.app.features.achievements

private object SavedRecipeItemNullKey : (Any?) -> Nothing? {
    override operator fun invoke(item: Any?): Nothing? = null
}
