/*
 * Deletes a scale capture through the coordinator and turns the outcome into feedback. Success
 * shows nothing, while a failure passes the feedback carried by the Failed outcome to
 * presentScaleFeedback. The deletion is awaited before any feedback is presented.
 */
package com.cysarel.app.features.workspace

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import com.cysarel.app.domain.scale.ScaleCaptureRecord
import com.cysarel.app.features.workspace.feedback.WorkspaceDiagnosticEntry
import com.cysarel.app.features.workspace.feedback.WorkspaceUserAction
import com.cysarel.app.features.workspace.feedback.WorkspaceUserNotice
import com.cysarel.app.features.workspace.scale.WorkspaceScaleCaptureOutcome
import com.cysarel.app.features.workspace.scale.WorkspaceScaleCoordinator
import com.cysarel.app.shared.measurement.EnergyDisplayUnit
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

internal suspend fun deleteCaptureAndPresentFeedback(
    coordinator: WorkspaceScaleCoordinator,
    record: ScaleCaptureRecord,
    scope: CoroutineScope,
    diagnosticEntries: MutableState<List<WorkspaceDiagnosticEntry>>,
    showCalorieDeveloperFeedback: MutableState<Boolean>,
    snackbarHostState: SnackbarHostState,
    energyUnit: EnergyDisplayUnit,
    activeFeedbackAlert: MutableState<WorkspaceUserNotice.Alert?>,
    onFeedbackAction: Ref.ObjectRef<((WorkspaceUserAction) -> Unit)?>,
) {
    // The outcome is bound in the when subject, so the Failed branch can read its feedback without
    // a cast.
    when (val outcome = coordinator.deleteCapture(record)) {
        // A successful delete is silent: no snackbar, alert or diagnostic is produced here.
        WorkspaceScaleCaptureOutcome.Succeeded -> Unit
        is WorkspaceScaleCaptureOutcome.Failed -> {
            // The scope and holders given to this function are passed on unchanged, so failure
            // feedback goes into the same shared workspace state.
            presentScaleFeedback(
                scope = scope,
                diagnosticEntries = diagnosticEntries,
                showCalorieDeveloperFeedback = showCalorieDeveloperFeedback,
                snackbarHostState = snackbarHostState,
                energyUnit = energyUnit,
                activeFeedbackAlert = activeFeedbackAlert,
                onFeedbackAction = onFeedbackAction,
                feedback = outcome.feedback,
            )
        }
    }
}
