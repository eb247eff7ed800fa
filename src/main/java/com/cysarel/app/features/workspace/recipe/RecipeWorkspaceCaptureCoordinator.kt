/*
 * Imports one captured or picked Recipe image into the workspace store and turns the outcome into
 * an Imported or Failed result for the caller. The flow is: resolve the photo's timestamp from the
 * source bytes, prepare assets, then save them as a new record or replace an existing one, then
 * optionally store a scale weight. Save-stage errors are wrapped so they can be told apart from
 * earlier read and prepare errors. Coroutine cancellation is always rethrown, and the temporary
 * source file is deleted once the call ends.
 */
package com.cysarel.app.features.workspace.recipe

import com.cysarel.app.data.files.WorkspaceImageMetadata
import com.cysarel.app.domain.analysis.NormalizedSourceMediaIdentity
import com.cysarel.app.domain.workspace.WorkspaceMode
import com.cysarel.app.domain.workspace.WorkspaceWeightSnapshot
import com.cysarel.app.domain.workspace.WorkspaceWeightSource
import com.cysarel.app.features.workspace.WorkspacePhoto
import com.cysarel.app.features.workspace.feedback.WorkspaceDiagnostic
import com.cysarel.app.features.workspace.feedback.WorkspaceDiagnosticSource
import java.io.File
import java.util.concurrent.CancellationException

class RecipeWorkspaceCaptureCoordinator(
    private val store: RecipeWorkspaceCaptureStore
) {
    suspend fun capture(request: RecipeWorkspaceCaptureRequest): RecipeWorkspaceCaptureResult {
        // Checked outside the try, so a wrong mode throws IllegalArgumentException to the caller
        // instead of becoming a Failed result.
        require(request.mode == WorkspaceMode.Recipe) {
            "Recipe capture must use Recipe mode."
        }
        return try {
            // Reads the whole source file; a read or metadata failure here falls through to the
            // generic catch below.
            val occurredAt = WorkspaceImageMetadata.resolveOccurredAt(
                bytes = request.source.readBytes(),
                captureStartedAt = request.captureStartedAt,
                pickerAssetCreationAt = request.pickerAssetCreationAt
            )
            val assets = store.prepare(request.source)
            // Any failure while persisting the prepared assets is reported as a save error.
            val result = try {
                // An id that the identity constructor rejects becomes null via runCatching, so the
                // capture is saved as a new record instead of failing.
                val target = request.replacementTargetId
                    ?.runCatching(::NormalizedSourceMediaIdentity)
                    ?.getOrNull()
                val record = if (target == null) {
                    store.savePrepared(
                        prepared = assets,
                        occurredAt = occurredAt,
                        captureSource = request.captureSource,
                        mode = request.mode
                    )
                } else {
                    store.replaceBySourceIdentity(
                        sourceIdentity = target,
                        prepared = assets,
                        occurredAt = occurredAt,
                        captureSource = request.captureSource
                    )
                }
                // A null from replaceBySourceIdentity, when the store returns no record for that
                // identity, falls back to saving the assets as a new record.
                record ?: store.savePrepared(
                    prepared = assets,
                    occurredAt = occurredAt,
                    captureSource = request.captureSource,
                    mode = request.mode
                )
            } catch (error: CancellationException) {
                throw error
            } catch (error: Exception) {
                throw RecipeWorkspaceCaptureSaveException(error)
            }
            var weightWarning: RecipeWorkspaceFeedback? = null
            var capturedWeight = result.weightSnapshot
            // A scale reading is stored as an unstable snapshot stamped with the capture start
            // time; if the store refuses it, the capture still succeeds with a weight warning and
            // keeps the record's own snapshot.
            request.capturedScaleWeight?.let { weight ->
                val snapshot = WorkspaceWeightSnapshot(
                    sourceIdentity = result.sourceIdentity,
                    weightGrams = weight,
                    source = WorkspaceWeightSource.Scale,
                    capturedAt = request.captureStartedAt,
                    stable = false
                )
                if (store.updateWeight(snapshot)) {
                    capturedWeight = snapshot
                } else {
                    weightWarning = RecipeWorkspaceFeedback.Warning(
                        reason = RecipeWorkspaceFailureReason.WeightPersistence
                    )
                }
            }
            File(result.previewPath)
            RecipeWorkspaceCaptureResult.Imported(
                photo = WorkspacePhoto(
                    id = result.sourceIdentity.value,
                    displayPath = result.previewPath,
                    weightSnapshot = capturedWeight,
                    captureSource = result.captureSource,
                    mode = result.mode,
                    ingredientNameOverride = result.ingredientNameOverride,
                    occurredAt = result.occurredAt
                ),
                feedback = weightWarning
            )
        } catch (error: RecipeWorkspaceCaptureSaveException) {
            // The wrapper carries no useful message of its own, so the detail comes from the
            // underlying store error.
            RecipeWorkspaceCaptureResult.Failed(
                feedback = RecipeWorkspaceFeedback.Failed(
                    reason = RecipeWorkspaceFailureReason.Capture,
                    diagnostic = WorkspaceDiagnostic(
                        source = WorkspaceDiagnosticSource.Recipe,
                        operation = "capture_save",
                        detail = error.cause?.message
                    )
                )
            )
        } catch (error: CancellationException) {
            // Rethrown so cancellation of the calling coroutine is never reported as a capture
            // failure.
            throw error
        } catch (error: Exception) {
            // Only the stage label depends on the source: a read error with captureSource
            // "photo_picker" is logged as "capture_picker", while the same error for any other
            // source is logged as "capture_prepare".
            val stage = if (request.captureSource == "photo_picker") {
                "capture_picker"
            } else {
                "capture_prepare"
            }
            return RecipeWorkspaceCaptureResult.Failed(
                feedback = RecipeWorkspaceFeedback.Failed(
                    reason = RecipeWorkspaceFailureReason.Capture,
                    diagnostic = WorkspaceDiagnostic(
                        source = WorkspaceDiagnosticSource.Recipe,
                        operation = stage,
                        detail = error.message
                    )
                )
            )
        } finally {
            // Runs on success, failure and cancellation alike, so the source file is gone once any
            // of these outcomes leaves the try.
            request.source.delete()
        }
    }
}
