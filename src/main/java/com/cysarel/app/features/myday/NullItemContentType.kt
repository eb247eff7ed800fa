/*
 * A content-type function that returns null for every item.
 */
package com.cysarel.app.features.myday

object NullItemContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
