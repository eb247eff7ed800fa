/*
 * Adapts a span function written as a LazyGridItemSpanScope extension into a plain function of
 * scope and index, applied to the photo at items[index].
 */
package com.cysarel.app.features.workspace.calorie

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

import com.cysarel.app.features.workspace.WorkspacePhoto

class ItemSpanLookup(
    private val span: LazyGridItemSpanScope.(WorkspacePhoto) -> GridItemSpan,
    private val items: List<WorkspacePhoto>
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    /**
     * Calls span with scope as its receiver, so the span code can read the scope's members.
     */
    override fun invoke(scope: LazyGridItemSpanScope, index: Int) =
        scope.span(items[index])
}
