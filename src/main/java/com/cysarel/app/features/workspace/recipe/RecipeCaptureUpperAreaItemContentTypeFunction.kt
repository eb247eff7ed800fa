/*
 * Adapts a per-photo content type function to an index-based form by looking up the photo at that
 * index in items.
 */
package com.cysarel.app.features.workspace.recipe

import com.cysarel.app.features.workspace.WorkspacePhoto

private class RecipeCaptureUpperAreaItemContentTypeFunction(
    private val contentType: (WorkspacePhoto) -> Any?,
    private val items: List<WorkspacePhoto>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? =
        contentType(items[index])
}
