/*
 * Adapts calorie feedback to a one-argument callback. Each WorkspaceCalorieFeedback it receives is
 * forwarded to handleCalorieFeedback, together with the coroutine scope, state holders, snackbar
 * host, energy unit and action callback captured at construction. It keeps no state beyond those
 * references, so every call reaches the same holders.
 */
package com.cysarel.app.features.workspace

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import com.cysarel.app.features.workspace.calorie.WorkspaceCalorieFeedback
import com.cysarel.app.features.workspace.feedback.WorkspaceDiagnosticEntry
import com.cysarel.app.features.workspace.feedback.WorkspaceUserAction
import com.cysarel.app.features.workspace.feedback.WorkspaceUserNotice
import com.cysarel.app.shared.measurement.EnergyDisplayUnit
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

/**
 * onFeedbackAction is a Ref.ObjectRef rather than a function, so the callback in its element can
 * be assigned or replaced after this object is built.
 */
internal class WorkspaceCalorieFeedbackAction(
    private val scope: CoroutineScope,
    private val diagnosticEntries: MutableState<List<WorkspaceDiagnosticEntry>>,
    private val showCalorieDeveloperFeedback: MutableState<Boolean>,
    private val snackbarHostState: SnackbarHostState,
    private val energyUnit: EnergyDisplayUnit,
    private val activeFeedbackAlert: MutableState<WorkspaceUserNotice.Alert?>,
    private val onFeedbackAction: Ref.ObjectRef<((WorkspaceUserAction) -> Unit)?>,
) : (WorkspaceCalorieFeedback) -> Unit {
    override fun invoke(feedback: WorkspaceCalorieFeedback) {
        handleCalorieFeedback(
            scope = scope,
            diagnosticEntries = diagnosticEntries,
            showCalorieDeveloperFeedback = showCalorieDeveloperFeedback,
            snackbarHostState = snackbarHostState,
            energyUnit = energyUnit,
            activeFeedbackAlert = activeFeedbackAlert,
            onFeedbackAction = onFeedbackAction,
            feedback = feedback,
        )
    }
}
