/*
 * Pairs a collection with a temporary photo id when an intake begins.
 */
package com.cysarel.app.features.workspace.calorie

data class WorkspaceCalorieIntakeStart(
    val collection: WorkspaceCalorieCollection,
    val temporaryPhotoId: String
)
