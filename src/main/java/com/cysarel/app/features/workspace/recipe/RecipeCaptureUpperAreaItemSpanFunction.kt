/*
 * Adapts a per-photo span function to the lazy grid's index-based form, passing the scope through
 * unchanged.
 */
package com.cysarel.app.features.workspace.recipe

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import com.cysarel.app.features.workspace.WorkspacePhoto

private class RecipeCaptureUpperAreaItemSpanFunction(
    private val span: (LazyGridItemSpanScope, WorkspacePhoto) -> GridItemSpan,
    private val items: List<WorkspacePhoto>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    /**
     * items is fixed when this is built, so indices must refer to that same list.
     */
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan =
        span(scope, items[index])
}
