/*
 * Adapts a per-photo key function to index-based lookup by applying it to items[index].
 */
package com.cysarel.app.features.workspace.calorie

import com.cysarel.app.features.workspace.WorkspacePhoto

class ItemKeyLookup(
    private val key: (WorkspacePhoto) -> Any,
    private val items: List<WorkspacePhoto>
) : (Int) -> Any {
    override fun invoke(index: Int) = key(items[index])
}
