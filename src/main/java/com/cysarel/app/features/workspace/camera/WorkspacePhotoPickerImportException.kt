/*
 * Import error raised by copyToPrivateSource, which wraps the underlying cause.
 */
package com.cysarel.app.features.workspace.camera

internal class WorkspacePhotoPickerImportException(
    message: String,
    cause: Throwable? = null
) : Exception(message, cause)
