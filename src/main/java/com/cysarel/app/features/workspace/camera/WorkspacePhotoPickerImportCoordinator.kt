/*
 * Imports picker selections one at a time: each URI's capture time is read, the photo is copied to
 * a private file, and that file is handed to onImported. A failure for one photo is reported
 * through onFailure and the loop moves on, while cancellation is rethrown so the calling coroutine
 * stops. The factory binds both steps to WorkspacePhotoPicker with a context, and the constructor
 * lets other functions be supplied instead.
 */
package com.cysarel.app.features.workspace.camera

import android.content.Context
import android.net.Uri
import com.cysarel.app.features.workspace.feedback.WorkspaceDiagnostic
import com.cysarel.app.features.workspace.feedback.WorkspaceDiagnosticSource
import java.io.File
import java.time.Instant
import java.util.concurrent.CancellationException

class WorkspacePhotoPickerImportCoordinator(
    private val assetCreationAt: (Uri) -> Instant?,
    private val copyToPrivateSource: (Uri) -> File
) {
    suspend fun import(
        selectedUris: List<Uri>,
        onImported: suspend (source: File, assetCreationAt: Instant?) -> Unit,
        onFailure: (WorkspaceCameraFeedback.Failed) -> Unit
    ) {
        WorkspacePhotoPicker.normalizeSelection(selectedUris).forEach { uri ->
            val assetCreationAt = assetCreationAt(uri)
            val source = try {
                copyToPrivateSource(uri)
            } catch (throwable: CancellationException) {
                throw throwable
            } catch (throwable: Throwable) {
                onFailure(throwable.toPhotoPickerFailure())
                // Only this URI is skipped; the copy step has already removed its own file.
                return@forEach
            }
            try {
                // On success the file stays with onImported's side to own. On failure it is
                // deleted before the failure is reported.
                try {
                    onImported(source, assetCreationAt)
                } catch (throwable: CancellationException) {
                    source.delete()
                    throw throwable
                } catch (throwable: Throwable) {
                    source.delete()
                    onFailure(throwable.toPhotoPickerFailure())
                }
            } catch (throwable: CancellationException) {
                throw throwable
            } catch (throwable: Throwable) {
                onFailure(throwable.toPhotoPickerFailure())
            }
        }
    }

    companion object {
        fun create(context: Context): WorkspacePhotoPickerImportCoordinator =
            WorkspacePhotoPickerImportCoordinator(
                assetCreationAt = { uri -> WorkspacePhotoPicker.assetCreationAt(context, uri) },
                copyToPrivateSource = { uri -> WorkspacePhotoPicker.copyToPrivateSource(context, uri) }
            )
    }
}

/**
 * Every import error maps to the PhotoImport reason, with the throwable's message, which may be
 * null, as the diagnostic detail.
 */
private fun Throwable.toPhotoPickerFailure(): WorkspaceCameraFeedback.Failed =
    WorkspaceCameraFeedback.Failed(
        reason = WorkspaceCameraFailureReason.PhotoImport,
        diagnostic = WorkspaceDiagnostic(
            source = WorkspaceDiagnosticSource.PhotoPicker,
            operation = "import",
            detail = message
        )
    )
