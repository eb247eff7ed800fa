/*
 * Shows a debug probe snackbar: it waits one frame, then sends a fixed snackbar notice through the
 * shared feedback presenter. It passes along the same state holders that the presenter uses for
 * diagnostics, alerts and action callbacks.
 */
package com.cysarel.app.features.workspace

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.withFrameNanos
import com.cysarel.app.features.workspace.feedback.WorkspaceDiagnosticEntry
import com.cysarel.app.features.workspace.feedback.WorkspaceMessage
import com.cysarel.app.features.workspace.feedback.WorkspacePresentationEvent
import com.cysarel.app.features.workspace.feedback.WorkspaceUserAction
import com.cysarel.app.features.workspace.feedback.WorkspaceUserNotice
import com.cysarel.app.shared.measurement.EnergyDisplayUnit
import kotlinx.coroutines.CoroutineScope
import kotlin.jvm.internal.Ref

suspend fun presentDebugProbeFeedback(
    scope: CoroutineScope,
    diagnosticEntries: MutableState<List<WorkspaceDiagnosticEntry>>,
    showCalorieDeveloperFeedback: MutableState<Boolean>,
    snackbarHostState: SnackbarHostState,
    energyUnit: EnergyDisplayUnit,
    activeFeedbackAlert: MutableState<WorkspaceUserNotice.Alert?>,
    onFeedbackAction: Ref.ObjectRef<((WorkspaceUserAction) -> Unit)?>
) {
    // Wait for the next frame before presenting the probe snackbar.
    withFrameNanos { }
    // The event is built here as a user notice that wraps a snackbar with the debug probe message.
    // Every other argument is passed on unchanged, so presentFeedbackEvent decides how the
    // diagnostics list, the alert state and the action callback are affected.
    presentFeedbackEvent(
        scope,
        diagnosticEntries,
        showCalorieDeveloperFeedback,
        snackbarHostState,
        energyUnit,
        activeFeedbackAlert,
        onFeedbackAction,
        WorkspacePresentationEvent.UserNotice(
            WorkspaceUserNotice.Snackbar(
                WorkspaceMessage.DebugSnackbarProbe
            )
        )
    )
}
