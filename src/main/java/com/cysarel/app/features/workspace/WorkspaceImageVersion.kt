/*
 * Pairs an image path with its size and modification time.
 */
package com.cysarel.app.features.workspace

data class WorkspaceImageVersion(
    val path: String,
    val size: Long,
    val lastModified: Long
)
