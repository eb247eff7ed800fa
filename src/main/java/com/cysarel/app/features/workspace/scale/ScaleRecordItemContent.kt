/*
 * Renders one captured scale record as a row, and deleting that row sends this record to the
 * shared actions.
 */
package com.cysarel.app.features.workspace.scale

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.cysarel.app.domain.scale.ScaleCaptureRecord

internal class ScaleRecordItemContent(
    private val items: List<ScaleCaptureRecord>,
    private val actions: WorkspaceScaleContentActions,
) {
    @Composable
    fun Content(scope: LazyItemScope, index: Int) {
        // The index comes from the lazy list and must be within items, or the lookup throws.
        val record = items[index]
        ScaleCaptureRecordRow(
            record,
            { actions.onDeleteRecord(record) },
        )
    }
}
