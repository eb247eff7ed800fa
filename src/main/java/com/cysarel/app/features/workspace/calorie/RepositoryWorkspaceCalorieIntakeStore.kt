/*
 * Turns a picked image file into a stored calorie-mode workspace draft and returns the photo plus
 * an analysis payload ready for recognition. The source bytes are read first only to resolve the
 * capture time, then the repository prepares the file and the draft store either replaces an
 * existing draft or saves a new one. An optional scale weight is then written as a separate
 * snapshot. Any non-cancellation failure becomes a Failed result instead of an exception.
 */
package com.cysarel.app.features.workspace.calorie

import com.cysarel.app.data.files.RecognitionAssetRepository
import com.cysarel.app.data.files.WorkspaceImageMetadata
import com.cysarel.app.data.local.WorkspaceDraftPhotoRepository
import com.cysarel.app.data.remote.FoodAnalysisImagePayload
import com.cysarel.app.domain.analysis.NormalizedSourceMediaIdentity
import com.cysarel.app.domain.workspace.WorkspaceMode
import com.cysarel.app.domain.workspace.WorkspaceWeightSnapshot
import com.cysarel.app.domain.workspace.WorkspaceWeightSource
import com.cysarel.app.features.workspace.WorkspacePhoto
import com.cysarel.app.features.workspace.feedback.WorkspaceDiagnostic
import com.cysarel.app.features.workspace.feedback.WorkspaceDiagnosticSource
import java.io.File
import java.time.Instant
import java.util.concurrent.CancellationException

/**
 * Intake adapter that prepares picked images for recognition, stores them as workspace drafts
 * and always deletes the picked source file afterwards.
 */
internal class RepositoryWorkspaceCalorieIntakeStore(
    private val assets: RecognitionAssetRepository,
    private val drafts: WorkspaceDraftPhotoRepository?,
) : WorkspaceCalorieIntakeStore {
    override suspend fun persist(request: WorkspaceCalorieIntakeRequest): WorkspaceCalorieIntakeResult {
        return try {
            // These bytes feed only the capture-time lookup; preparation below reads the source
            // file on its own.
            val pickerBytes = request.source.readBytes()
            val occurredAt = WorkspaceImageMetadata.resolveOccurredAt(
                bytes = pickerBytes,
                captureStartedAt = request.captureStartedAt,
                pickerAssetCreationAt = request.pickerAssetCreationAt,
            )
            val prepared = assets.prepare(request.source)
            // A missing draft store throws here, after preparation has already run, and the catch
            // below reports it as an intake failure.
            val repository = drafts ?: error("Workspace photo storage is unavailable.")
            // An invalid replacement id falls back to saving a new draft.
            val replaced = request.replacementTargetId
                ?.let { runCatching { NormalizedSourceMediaIdentity(it) }.getOrNull() }
                ?.let {
                    // If replacement returns null, the elvis below still saves a new draft, so a
                    // missing or unknown target never aborts the intake.
                    repository.replaceBySourceIdentity(
                        sourceIdentity = it,
                        prepared = prepared,
                        occurredAt = occurredAt,
                        captureSource = request.captureSource,
                    )
                }
            val stored = replaced
                ?: repository.savePrepared(
                    prepared = prepared,
                    occurredAt = occurredAt,
                    captureSource = request.captureSource,
                    mode = WorkspaceMode.Calorie,
                )
            val scaleWeight = request.capturedScaleWeight
            // The snapshot is tied to the stored draft's identity, not the request, so it matches
            // whichever draft was replaced or created.
            val weightSnapshot = scaleWeight?.let {
                WorkspaceWeightSnapshot(
                    sourceIdentity = stored.sourceIdentity,
                    weightGrams = it,
                    source = WorkspaceWeightSource.Scale,
                    capturedAt = request.captureStartedAt,
                    stable = false,
                )
            }
            // If updateWeight returns false, the new snapshot is dropped and the photo keeps
            // whatever weight the stored draft already had.
            val persistedSnapshot = weightSnapshot
                ?.takeIf { repository.updateWeight(it) }
            val photo = WorkspacePhoto(
                id = stored.sourceIdentity.value,
                displayPath = stored.previewPath,
                weightSnapshot = persistedSnapshot ?: stored.weightSnapshot,
                captureSource = stored.captureSource,
                mode = stored.mode,
                ingredientNameOverride = stored.ingredientNameOverride,
                occurredAt = stored.occurredAt,
            )
            // The analysis payload is read from the prepared preview, since the picked source is
            // deleted in finally.
            val previewFile = File(stored.previewPath)
            WorkspaceCalorieIntakeResult.Imported(
                photo = photo,
                analysisState = WorkspaceCalorieAnalysisState.Ready(
                    FoodAnalysisImagePayload(
                        bytes = previewFile.readBytes(),
                        mimeType = "image/jpeg",
                        fileName = previewFile.name,
                    ),
                ),
                if (persistedSnapshot != null) photo else null,
                feedback = request.capturedScaleWeight?.takeIf { persistedSnapshot == null }?.let {
                    WorkspaceCalorieFeedback.Warning(WorkspaceCalorieFailureReason.WeightPersistence)
                },
            )
        } catch (error: CancellationException) {
            // Cancellation is rethrown so coroutine cancellation is not turned into a Failed
            // result.
            throw error
        } catch (error: Exception) {
            WorkspaceCalorieIntakeResult.Failed(
                feedback = WorkspaceCalorieFeedback.Failed(
                    reason = WorkspaceCalorieFailureReason.Intake,
                    diagnostic = WorkspaceDiagnostic(
                        source = WorkspaceDiagnosticSource.Calorie,
                        operation = "intake",
                        detail = error.message,
                    ),
                ),
            )
        } finally {
            // This runs on success, failure and cancellation alike.
            request.source.delete()
        }
    }
}
