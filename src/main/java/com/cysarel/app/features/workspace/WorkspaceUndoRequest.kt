/*
 * Pairs a window length with the callbacks the controller runs on undo or expiry.
 */
package com.cysarel.app.features.workspace

data class WorkspaceUndoRequest(
    val duration: WorkspaceUndoDuration,
    val onUndo: suspend () -> Unit,
    val onExpire: suspend () -> Unit,
)
