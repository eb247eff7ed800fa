/*
 * Adapts a per-photo content type function to index-based lookup by applying it to items[index],
 * so an out-of-range index throws.
 */
package com.cysarel.app.features.workspace.calorie

import com.cysarel.app.features.workspace.WorkspacePhoto

class ItemContentTypeLookup(
    private val contentType: (WorkspacePhoto) -> Any?,
    private val items: List<WorkspacePhoto>
) : (Int) -> Any? {
    override fun invoke(index: Int) = contentType(items[index])
}
