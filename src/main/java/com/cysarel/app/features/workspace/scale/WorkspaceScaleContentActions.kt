/*
 * Groups the callbacks that scale content calls for primary actions and for record deletion.
 */
package com.cysarel.app.features.workspace.scale

import com.cysarel.app.domain.scale.ScaleCaptureRecord
import com.cysarel.app.features.workspace.WorkspaceScalePrimaryAction

data class WorkspaceScaleContentActions(
    val onPrimaryAction: (WorkspaceScalePrimaryAction) -> Unit,
    val onDeleteRecord: (ScaleCaptureRecord) -> Unit,
)
