/*
 * Carries a collection plus optional feedback, undo token and undo duration, each null unless the
 * caller sets it.
 */
package com.cysarel.app.features.workspace.calorie

import com.cysarel.app.features.workspace.WorkspaceUndoDuration

data class WorkspaceCalorieMutation(
    val collection: WorkspaceCalorieCollection,
    val feedback: WorkspaceCalorieFeedback? = null,
    val undoToken: WorkspaceCalorieUndoToken? = null,
    val undoDuration: WorkspaceUndoDuration? = null
)
