package com.cysarel.app.features.workspace.calorie

import com.cysarel.app.data.local.WorkspaceDraftPhotoRecord
import com.cysarel.app.features.workspace.WorkspacePhoto
import com.cysarel.app.features.workspace.WorkspacePhotoPair

/**
 * Keeps the draft photo records together with the removed photos and pairs, and the photo order
 * before the removal.
 */
data class WorkspaceCalorieUndoToken(
    val records: List<WorkspaceDraftPhotoRecord>,
    val removedPhotos: List<WorkspacePhoto>,
    val removedPairs: List<WorkspacePhotoPair>,
    val originalPhotoOrder: List<String>,
)
