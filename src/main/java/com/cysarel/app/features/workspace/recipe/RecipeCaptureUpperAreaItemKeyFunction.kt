/*
 * Adapts a per-photo key function to index-based lookup, and an index outside items throws.
 */
package com.cysarel.app.features.workspace.recipe

import com.cysarel.app.features.workspace.WorkspacePhoto

private class RecipeCaptureUpperAreaItemKeyFunction(
    private val key: (WorkspacePhoto) -> Any,
    private val items: List<WorkspacePhoto>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any =
        key(items[index])
}
