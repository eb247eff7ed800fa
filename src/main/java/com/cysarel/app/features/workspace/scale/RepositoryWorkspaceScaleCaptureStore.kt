/*
 * Stores and removes scale photo captures through an image processor and an optional local
 * repository. Each operation returns a WorkspaceScaleCaptureOutcome rather than throwing, so
 * callers get Succeeded or a Failed feedback with a reason and a diagnostic. Coroutine
 * cancellation is the only exception that escapes.
 */
package com.cysarel.app.features.workspace.scale

import com.cysarel.app.data.files.ScaleCaptureImageProcessor
import com.cysarel.app.data.files.ScaleCaptureProcessedImage
import com.cysarel.app.data.local.ScaleCaptureRepository
import com.cysarel.app.domain.scale.ScaleCaptureKind
import com.cysarel.app.domain.scale.ScaleCaptureRecord
import java.io.File
import java.time.Instant
import java.util.UUID
import java.util.concurrent.CancellationException

public class RepositoryWorkspaceScaleCaptureStore(
    private val processor: ScaleCaptureImageProcessor,
    private val repository: ScaleCaptureRepository?,
) : WorkspaceScaleCaptureStore {
    override suspend fun persistPhoto(
        source: File,
        captureStartedAt: Instant,
        displayWeightGrams: Double?,
    ): WorkspaceScaleCaptureOutcome {
        // Declared outside the try so the catch block can reach files the processor already wrote.
        var processed: ScaleCaptureProcessedImage? = null
        return try {
            // A missing repository throws here, and the catch turns that into a PhotoProcessing
            // failure.
            val storage = repository ?: error("Local Scale storage is unavailable.")
            // A UUID's 36-character string minus its four dashes leaves a 32-character id for the
            // processor to use.
            val id = UUID.randomUUID().toString().replace("-", "")
            val image = processor.process(source, id)
            // Set only after process returns, so a failure inside process leaves nothing here to
            // delete.
            processed = image
            storage.append(
                type = ScaleCaptureKind.Photo,
                imagePath = image.imagePath,
                thumbnailPath = image.thumbnailPath,
                measuredWeightGrams = displayWeightGrams,
                capturedAt = image.capturedAt,
                captureLocation = image.captureLocation,
                associatedAt = captureStartedAt,
            )
            WorkspaceScaleCaptureOutcome.Succeeded
        } catch (exception: CancellationException) {
            // Rethrown so cancellation stops the coroutine instead of being reported as a failed
            // capture.
            throw exception
        } catch (exception: Exception) {
            // Remove the processed files so a failed capture leaves nothing behind.
            processed?.let { image ->
                runCatching { processor.delete(image.imagePath, image.thumbnailPath) }
            }
            WorkspaceScaleCaptureOutcome.Failed(
                WorkspaceScaleFeedback.Failed(
                    reason = WorkspaceScaleFailureReason.PhotoProcessing,
                    diagnostic = workspaceScaleDiagnostic("persist_photo", exception),
                ),
            )
        } finally {
            // Runs on success, failure and cancellation, so the source file is always removed.
            source.delete()
        }
    }

    override suspend fun deleteCapture(record: ScaleCaptureRecord): WorkspaceScaleCaptureOutcome = try {
        // With a null repository the elvis branch throws, which is reported as a RecordDeletion
        // failure.
        repository?.delete(record.id) ?: error("Scale capture storage is unavailable.")
        WorkspaceScaleCaptureOutcome.Succeeded
    } catch (exception: CancellationException) {
        throw exception
    } catch (exception: Exception) {
        WorkspaceScaleCaptureOutcome.Failed(
            WorkspaceScaleFeedback.Failed(
                reason = WorkspaceScaleFailureReason.RecordDeletion,
                diagnostic = workspaceScaleDiagnostic("delete_capture", exception),
            ),
        )
    }
}
