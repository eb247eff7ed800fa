/*
 * Turns a stored local analysis job into an executable network request by reading its recovery
 * snapshot and loading image bytes. build picks the request shape from the job kind. Every kind
 * sends the before image, which readAnalysisPreview loads through a chain of fallbacks. Food
 * analysis requests also carry a food id from foodAnalysisResultFoodId, so the same job always
 * yields the same id.
 */
package com.cysarel.app.data.local

import com.cysarel.app.data.files.AppPrivateImageBytes
import com.cysarel.app.data.files.AppPrivateImageCollection
import com.cysarel.app.data.files.AppPrivateImageFormat
import com.cysarel.app.data.files.AppPrivateImageReader
import com.cysarel.app.data.files.RecognitionAssetRepository
import com.cysarel.app.data.files.WorkspaceCalorieImageProcessor
import com.cysarel.app.data.remote.FoodAnalysisImagePayload
import com.cysarel.app.data.remote.FoodAnalysisSubmissionRequest
import com.cysarel.app.data.remote.FoodEditReanalysisRequest
import com.cysarel.app.domain.analysis.AnalysisJobKind
import com.cysarel.app.domain.analysis.LocalAnalysisJobRecord
import com.cysarel.app.domain.analysis.NormalizedSourceMediaIdentity
import com.cysarel.app.domain.meals.FoodWeightSource
import java.util.concurrent.CancellationException

/**
 * recognitionAssetRepository is optional; when it is null, "src-v1-" keys go through the same
 * fallback chain as any other key.
 */
class AnalysisJobRequestBuilder(
    private val imageReader: AppPrivateImageReader,
    private val workspaceImageProcessor: WorkspaceCalorieImageProcessor,
    private val recognitionAssetRepository: RecognitionAssetRepository? = null,
) : AnalysisJobRequestBuilding {

    override suspend fun build(job: LocalAnalysisJobRecord): AnalysisJobExecutableRequest {
        // A job without a snapshot cannot be rebuilt, so build throws IllegalArgumentException
        // with this message.
        val snapshot = requireNotNull(job.inputSnapshot) { "Pending job has no recovery snapshot." }
        // The before image is read once, ahead of the branch, because every job kind sends it.
        val before = readAnalysisPreview(snapshot.beforeMediaKey).toPayload()
        return when (job.kind) {
            // Only this kind reads an optional after image and passes the weight, meal id and
            // derived result food id.
            AnalysisJobKind.FoodAnalysis -> AnalysisJobExecutableRequest.FoodAnalysis(
                FoodAnalysisSubmissionRequest(
                    job.idempotencyKey,
                    before,
                    snapshot.afterMediaKey?.let { readAnalysisPreview(it).toPayload() },
                    snapshot.totalWeightGrams,
                    snapshot.includeNutrition,
                    snapshot.languageCode,
                    snapshot.mealId,
                    foodAnalysisResultFoodId(job),
                ),
            )
            // A deferred instant pair sends only the before image, with no after image, weight,
            // meal or result food id.
            AnalysisJobKind.DeferredInstantPair -> AnalysisJobExecutableRequest.FoodAnalysis(
                FoodAnalysisSubmissionRequest(
                    job.idempotencyKey,
                    before,
                    null,
                    null,
                    snapshot.includeNutrition,
                    snapshot.languageCode,
                ),
            )
            AnalysisJobKind.FoodEditReanalysis -> {
                // A null raw weight source stays null, but an unrecognized non-null value fails
                // the build instead of being dropped.
                val weightSource = snapshot.weightSourceRaw?.let {
                    requireNotNull(FoodWeightSource.fromRaw(it)) { "Snapshot weight source is unsupported." }
                }
                // The edited name, ingredients and target food id are required, so a missing one
                // throws before any request exists.
                AnalysisJobExecutableRequest.FoodEditReanalysis(
                    FoodEditReanalysisRequest(
                        job.idempotencyKey,
                        before,
                        requireNotNull(snapshot.editedFoodName),
                        requireNotNull(snapshot.editedIngredients),
                        snapshot.totalWeightGrams,
                        weightSource,
                        snapshot.additionalPrompt,
                        snapshot.includeNutrition,
                        snapshot.languageCode,
                        snapshot.mealId,
                        requireNotNull(snapshot.targetFoodId) { "Edit reanalysis snapshot has no target Food." },
                    ),
                )
            }
        }
    }

    private suspend fun readAnalysisPreview(key: String): AppPrivateImageBytes {
        val repository = recognitionAssetRepository
        // For "src-v1-" keys the repository first prepares the draft, which is then read as JPEG,
        // with no fallback if either step fails.
        if (repository != null && key.startsWith("src-v1-")) {
            repository.prepareFromStoredSource(NormalizedSourceMediaIdentity(key))
            return imageReader.read(
                AppPrivateImageCollection.WorkspaceDrafts,
                key,
                AppPrivateImageFormat.Jpeg,
            )
        }
        // Try the workspace draft first, then regenerate the preview from the stored source,
        // and finally fall back to the saved food image.
        return try {
            imageReader.read(AppPrivateImageCollection.WorkspaceDrafts, key)
        } catch (primaryReadError: CancellationException) {
            // Cancellation is rethrown so that coroutine cancellation is not swallowed by the
            // fallback chain.
            throw primaryReadError
        } catch (primaryReadError: Exception) {
            try {
                // The second attempt rebuilds the AI preview from the stored source.
                val prepared = workspaceImageProcessor.prepareAiPreviewFromStoredSource(key)
                AppPrivateImageBytes(
                    bytes = prepared.payload,
                    mimeType = prepared.mimeType,
                    fileName = prepared.fileName,
                )
            } catch (sourceError: CancellationException) {
                throw sourceError
            } catch (sourceError: Exception) {
                // This is the last resort: if this read fails, its exception propagates and the
                // earlier errors are discarded.
                imageReader.read(AppPrivateImageCollection.FoodImages, key)
            }
        }
    }

    private fun AppPrivateImageBytes.toPayload(): FoodAnalysisImagePayload =
        FoodAnalysisImagePayload(bytes, mimeType, fileName)
}
