/*
 * Rebuilds draft workspace photos from stored records and pairs calorie-mode photos with a ready
 * analysis state built from the preview bytes. Each record is handled inside runCatching, so a
 * throw while handling one record skips that record and the loop moves on. The photo list and the
 * state map are filled together, keyed by the same photo id, and returned as one result.
 */
package com.cysarel.app.features.workspace.persistence

import com.cysarel.app.data.local.WorkspaceDraftPhotoRecord
import com.cysarel.app.data.remote.FoodAnalysisImagePayload
import com.cysarel.app.domain.workspace.WorkspaceMode
import com.cysarel.app.features.workspace.WorkspacePhoto
import com.cysarel.app.features.workspace.calorie.WorkspaceCalorieAnalysisState
import java.io.File

class WorkspaceDraftRestorationCoordinator(
    private val restoreRecords: suspend () -> List<WorkspaceDraftPhotoRecord>,
) {
    /**
     * Photos come back in record order. A state is added to the map only after its photo has been
     * added, so every key in the map matches a returned photo.
     */
    suspend fun restore(): WorkspaceDraftRestorationResult {
        val photos = mutableListOf<WorkspacePhoto>()
        val analysisStates = mutableMapOf<String, WorkspaceCalorieAnalysisState>()

        restoreRecords().forEach { record ->
            // A record whose preview cannot be read is dropped entirely.
            runCatching {
                val file = File(record.previewPath)
                /**
                 * Only calorie-mode records read the file bytes here. Records in other modes get
                 * no ready state, and their file is never opened in this method.
                 */
                val readyState = if (record.mode == WorkspaceMode.Calorie) {
                    WorkspaceCalorieAnalysisState.Ready(
                        payload = FoodAnalysisImagePayload(
                            bytes = file.readBytes(),
                            mimeType = "image/jpeg",
                            fileName = file.name,
                        ),
                    )
                } else {
                    null
                }
                /**
                 * The photo id is the record's source identity value. The same id is used as the
                 * key in the analysis map.
                 */
                val photo = WorkspacePhoto(
                    id = record.sourceIdentity.value,
                    displayPath = file.absolutePath,
                    weightSnapshot = record.weightSnapshot,
                    captureSource = record.captureSource,
                    mode = record.mode,
                    ingredientNameOverride = record.ingredientNameOverride,
                    occurredAt = record.occurredAt,
                )
                photos += photo

                if (readyState != null) {
                    analysisStates[photo.id] = readyState
                }
            }
        }

        return WorkspaceDraftRestorationResult(
            photos = photos,
            calorieAnalysisStatesByPhotoId = analysisStates,
        )
    }
}
