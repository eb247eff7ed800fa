/*
 * Holds one before/after photo pairing by id, with its own id.
 */
package com.cysarel.app.features.workspace

data class WorkspacePhotoPair(
    val id: String,
    val beforePhotoId: String,
    val afterPhotoId: String,
)
