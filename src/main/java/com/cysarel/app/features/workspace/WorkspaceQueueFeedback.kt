/*
 * Posts a snackbar saying whether a queue just started or was already running, chosen from the
 * count given, after waiting one frame. The notice is wrapped as a UserNotice event and sent
 * through presentFeedbackEvent.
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
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

internal suspend fun presentQueueFeedback(
    nextCount: Int,
    scope: CoroutineScope,
    diagnosticEntries: MutableState<List<WorkspaceDiagnosticEntry>>,
    showCalorieDeveloperFeedback: MutableState<Boolean>,
    snackbarHostState: SnackbarHostState,
    energyUnit: EnergyDisplayUnit,
    activeFeedbackAlert: MutableState<WorkspaceUserNotice.Alert?>,
    onFeedbackAction: Ref.ObjectRef<((WorkspaceUserAction) -> Unit)?>,
) {
    // Suspends until the next frame of the context's MonotonicFrameClock, so the snackbar follows
    // that frame. Without such a clock in the context this throws IllegalStateException.
    withFrameNanos {}
    presentFeedbackEvent(
        scope = scope,
        diagnosticEntries = diagnosticEntries,
        showCalorieDeveloperFeedback = showCalorieDeveloperFeedback,
        snackbarHostState = snackbarHostState,
        energyUnit = energyUnit,
        activeFeedbackAlert = activeFeedbackAlert,
        onFeedbackAction = onFeedbackAction,
        event = WorkspacePresentationEvent.UserNotice(
            WorkspaceUserNotice.Snackbar(
                if (nextCount == 1) {
                    // Only a count of exactly 1 counts as a fresh start. For example, 1 gives
                    // QueueStarted, while 2, 5, 0 or a negative count all give QueueAlreadyActive.
                    WorkspaceMessage.QueueStarted
                } else {
                    WorkspaceMessage.QueueAlreadyActive
                },
            ),
        ),
    )
}
