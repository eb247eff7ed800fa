/*
 * Wraps permission names as a list that is never empty, since an empty list throws
 * IllegalArgumentException at construction, and returns them as an array.
 */
package com.cysarel.app.features.workspace.scale

data class WorkspaceScalePermissionRequest(
    val permissions: List<String>,
) {
    init {
        require(permissions.isNotEmpty()) { "At least one permission is required." }
    }

    fun asArray(): Array<String> = permissions.toTypedArray()
}
