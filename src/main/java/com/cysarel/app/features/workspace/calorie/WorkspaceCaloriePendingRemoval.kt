/*
 * Groups what a calorie removal takes out, together with the feedback and undo duration to show,
 * as WorkspaceCalorieRemovalPreparation.Ready carries it.
 */
package com.cysarel.app.features.workspace.calorie

import com.cysarel.app.features.workspace.WorkspacePhoto
import com.cysarel.app.features.workspace.WorkspacePhotoPair
import com.cysarel.app.features.workspace.WorkspaceUndoDuration

/**
 * removedPhotos, removedPairs and originalPhotoOrder have the same types as the matching fields of
 * WorkspaceCalorieUndoToken.
 */
data class WorkspaceCaloriePendingRemoval(
    val collection: WorkspaceCalorieCollection,
    val removedPhotos: List<WorkspacePhoto>,
    val removedPairs: List<WorkspacePhotoPair>,
    val originalPhotoOrder: List<String>,
    val feedback: WorkspaceCalorieFeedback,
    val undoDuration: WorkspaceUndoDuration
)
