/*
 * Holds workspace photos and their pairs, and derives the calorie-mode subset, re-filtering on
 * every read of caloriePhotos.
 */
package com.cysarel.app.features.workspace.calorie

import com.cysarel.app.domain.workspace.WorkspaceMode
import com.cysarel.app.features.workspace.WorkspacePhoto
import com.cysarel.app.features.workspace.WorkspacePhotoPair

data class WorkspaceCalorieCollection(
    val photos: List<WorkspacePhoto>,
    val pairs: List<WorkspacePhotoPair>
) {
    val caloriePhotos: List<WorkspacePhoto>
        get() = photos.filter { it.mode == WorkspaceMode.Calorie }
}
