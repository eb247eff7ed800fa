/*
 * Groups the photo callbacks for a calorie workspace view, plus undo state; the undo fields have
 * defaults, so callers can omit them and get a hidden, no-op undo.
 */
package com.cysarel.app.features.workspace.calorie

import com.cysarel.app.features.workspace.WorkspacePhoto

data class WorkspaceCalorieContentActions(
  val onDrop: (photoId: String, categoryId: String?) -> Unit,
  val onRecognize: (WorkspacePhoto) -> Unit,
  val onDelete: (WorkspacePhoto) -> Unit,
  val onSetWeight: (WorkspacePhoto) -> Unit,
  val onReplace: (WorkspacePhoto) -> Unit,
  val undoVisible: Boolean = false,
  val undoProgress: Float = 0f,
  val onUndo: () -> Unit = {},
)
