/*
 * Imports photos chosen in the photo picker by passing the URIs to the import coordinator with two
 * callbacks. One sends each file and timestamp the coordinator reports into the shared capture
 * path. The other turns coordinator feedback into camera feedback. Most parameters are not used
 * here directly; they are passed through to those callbacks.
 */
package com.cysarel.app.features.workspace

import android.net.Uri
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import com.cysarel.app.domain.workspace.WorkspaceMode
import com.cysarel.app.features.workspace.camera.WorkspacePhotoPickerImportCoordinator
import com.cysarel.app.features.workspace.feedback.WorkspaceDiagnosticEntry
import com.cysarel.app.features.workspace.feedback.WorkspaceUserAction
import com.cysarel.app.features.workspace.feedback.WorkspaceUserNotice
import com.cysarel.app.shared.measurement.EnergyDisplayUnit
import kotlinx.coroutines.CoroutineScope
import kotlin.jvm.internal.Ref

suspend fun importPickedPhotos(
    coordinator: WorkspacePhotoPickerImportCoordinator,
    selectedUris: List<Uri>,
    selectedMode: WorkspaceMode,
    scope: CoroutineScope,
    replacementTargetId: MutableState<String?>,
    photoIntakeCoordinator: WorkspacePhotoIntakeCoordinator,
    diagnosticEntries: MutableState<List<WorkspaceDiagnosticEntry>>,
    showCalorieDeveloperFeedback: MutableState<Boolean>,
    snackbarHostState: SnackbarHostState,
    energyUnit: EnergyDisplayUnit,
    activeFeedbackAlert: MutableState<WorkspaceUserNotice.Alert?>,
    onFeedbackAction: Ref.ObjectRef<((WorkspaceUserAction) -> Unit)?>
) {
    // The backticks are needed because import is a Kotlin keyword.
    coordinator.`import`(
        selectedUris,
        { file, instant ->
            processPickedPhoto(selectedMode, scope, replacementTargetId, photoIntakeCoordinator, file, instant)
        },
        {
            // it is whatever feedback value the coordinator passes in. showCameraFeedback shows it
            // with the same state holders as other workspace feedback.
            showCameraFeedback(
                scope,
                diagnosticEntries,
                showCalorieDeveloperFeedback,
                snackbarHostState,
                energyUnit,
                activeFeedbackAlert,
                onFeedbackAction,
                it
            )
        }
    )
}
