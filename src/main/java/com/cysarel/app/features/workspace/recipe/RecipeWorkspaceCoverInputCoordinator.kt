/*
 * Turns a cover photo from the photo picker or the camera into one replaceCover call and wraps the
 * outcome as a RecipeWorkspaceCoverInputResult. For picker imports, the uri is first copied to a
 * local file. Camera captures are created ahead of time, held in pendingCameraCapture and used up
 * by finishCameraCapture, so prepareCameraCapture has to run first. Each file that reaches
 * replaceCover is deleted afterwards, whatever the outcome. Cancellation is rethrown, and any
 * other exception becomes Failed feedback that names the step that threw.
 */
package com.cysarel.app.features.workspace.recipe

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import com.cysarel.app.features.workspace.camera.WorkspacePhotoPicker
import com.cysarel.app.features.workspace.feedback.WorkspaceDiagnostic
import com.cysarel.app.features.workspace.feedback.WorkspaceDiagnosticSource
import java.io.File
import java.util.UUID
import java.util.concurrent.CancellationException

class RecipeWorkspaceCoverInputCoordinator internal constructor(
    private val createCameraCapture: () -> RecipeWorkspaceCoverCameraCapture,
    private val copyPickerSource: (Uri) -> File,
    private val replaceCover: suspend (File) -> RecipeWorkspaceCoverResult,
) {
    /**
     * Set by prepareCameraCapture and cleared at the start of finishCameraCapture, so each
     * prepared capture is handled by at most one finish call.
     */
    private var pendingCameraCapture: RecipeWorkspaceCoverCameraCapture? = null

    /**
     * The capture is recorded as pending before it is returned, so its uri can be given to the
     * camera and finishCameraCapture will find the matching file.
     */
    fun prepareCameraCapture(): RecipeWorkspaceCoverCameraCapture =
        createCameraCapture().also { pendingCameraCapture = it }

    /**
     * The copy step and the replace step fail separately, with operations copy_cover_picker and
     * replace_cover_input, so the diagnostic shows which stage threw.
     */
    suspend fun importPicker(uri: Uri): RecipeWorkspaceCoverInputResult {
        val stagedSource = try {
            copyPickerSource(uri)
        } catch (error: CancellationException) {
            // Rethrown so that coroutine cancellation is not turned into a Failed result by the
            // general catch below.
            throw error
        } catch (error: Exception) {
            return RecipeWorkspaceCoverInputResult.Failed(
                RecipeWorkspaceFeedback.Failed(
                    reason = RecipeWorkspaceFailureReason.CoverInput,
                    diagnostic = WorkspaceDiagnostic(
                        source = WorkspaceDiagnosticSource.Recipe,
                        operation = "copy_cover_picker",
                        detail = error.message,
                    ),
                ),
            )
        }
        // This is reached only after a successful copy, so the finally block always has a staged
        // file to delete.
        return try {
            RecipeWorkspaceCoverInputResult.Processed(replaceCover(stagedSource))
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            RecipeWorkspaceCoverInputResult.Failed(
                RecipeWorkspaceFeedback.Failed(
                    reason = RecipeWorkspaceFailureReason.CoverInput,
                    diagnostic = WorkspaceDiagnostic(
                        source = WorkspaceDiagnosticSource.Recipe,
                        operation = "replace_cover_input",
                        detail = error.message,
                    ),
                ),
            )
        } finally {
            // Deletes the private copy whether replaceCover returned, threw or was cancelled.
            stagedSource.delete()
        }
    }

    /**
     * Returns Ignored without calling replaceCover when captured is false, nothing was pending, or
     * the file is missing. For example, captured=true with no file written on disk gives Ignored.
     */
    suspend fun finishCameraCapture(captured: Boolean): RecipeWorkspaceCoverInputResult {
        val capture = pendingCameraCapture
        // Cleared before any check, so a repeated call finds nothing and returns Ignored.
        pendingCameraCapture = null
        val source = capture?.source
        if (!captured || capture == null || source == null || !source.isFile) {
            // Removes the capture file when it will not be used, for example when captured is
            // false.
            capture?.source?.delete()
            return RecipeWorkspaceCoverInputResult.Ignored
        }
        return try {
            RecipeWorkspaceCoverInputResult.Processed(replaceCover(source))
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            RecipeWorkspaceCoverInputResult.Failed(
                RecipeWorkspaceFeedback.Failed(
                    reason = RecipeWorkspaceFailureReason.CoverInput,
                    diagnostic = WorkspaceDiagnostic(
                        source = WorkspaceDiagnosticSource.Recipe,
                        operation = "replace_cover_input",
                        detail = error.message,
                    ),
                ),
            )
        } finally {
            // The capture file is removed once replaceCover finishes, fails or is cancelled.
            source.delete()
        }
    }

    companion object {
        /**
         * Wires the real dependencies. Each capture gets a new dash-free UUID .jpg under
         * cacheDir/workspace-cover-captures, with the parent directory created if needed, and is
         * shared through FileProvider under the given authority. Picker uris are copied by
         * WorkspacePhotoPicker.
         */
        fun create(
            context: Context,
            fileProviderAuthority: String,
            replaceCover: suspend (File) -> RecipeWorkspaceCoverResult,
        ): RecipeWorkspaceCoverInputCoordinator =
            RecipeWorkspaceCoverInputCoordinator(
                createCameraCapture = {
                    val file = File(
                        context.cacheDir,
                        "workspace-cover-captures/${UUID.randomUUID().toString().replace("-", "")}.jpg",
                    )
                    file.parentFile?.mkdirs()
                    RecipeWorkspaceCoverCameraCapture(
                        source = file,
                        uri = FileProvider.getUriForFile(
                            context,
                            fileProviderAuthority,
                            file,
                        ),
                    )
                },
                copyPickerSource = { uri ->
                    WorkspacePhotoPicker.copyToPrivateSource(context, uri)
                },
                replaceCover = replaceCover,
            )
    }
}
