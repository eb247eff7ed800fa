/*
 * Places transient workspace feedback above the bottom chrome and shows it. Snackbars get bottom
 * padding equal to the custom tab bar reserve, plus the system navigation inset, plus a fixed gap.
 * Alerts appear as a dialog only while an alert is supplied. showWorkspaceSnackbar suspends until
 * the snackbar ends and returns the notice's action only if the user tapped it, so it must use the
 * same SnackbarHostState that WorkspaceFeedbackHost renders.
 */
package com.cysarel.app.features.workspace.feedback

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SnackbarResult
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.cysarel.app.shared.measurement.EnergyDisplayUnit

/**
 * Additional spacing kept between transient workspace feedback and the navigation reserve.
 */
const val WORKSPACE_FEEDBACK_VISUAL_GAP_DP = 12

/**
 * Sums the three reserves; for example, a 56dp tab bar and a 24dp navigation inset with the
 * default 12dp gap give 92dp.
 */
fun workspaceFeedbackBottomReserve(
    customTabBarBottomReserve: Dp,
    systemNavigationBottom: Dp,
    visualGap: Dp = WORKSPACE_FEEDBACK_VISUAL_GAP_DP.dp,
): Dp =
    customTabBarBottomReserve + systemNavigationBottom + visualGap

@Composable
fun WorkspaceFeedbackHost(
    snackbarHostState: SnackbarHostState,
    customTabBarBottomReserve: Dp,
    modifier: Modifier = Modifier,
) {
    // The bottom navigation-bar inset in dp is added so the snackbar clears both the system bar
    // and the tab bar.
    val systemNavigationBottom =
        WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()
    SnackbarHost(
        hostState = snackbarHostState,
        modifier = modifier.padding(
            bottom = workspaceFeedbackBottomReserve(
                customTabBarBottomReserve = customTabBarBottomReserve,
                systemNavigationBottom = systemNavigationBottom,
            ),
        ),
    )
}

suspend fun showWorkspaceSnackbar(
    hostState: SnackbarHostState,
    notice: WorkspaceUserNotice.Snackbar,
    energyUnit: EnergyDisplayUnit = EnergyDisplayUnit.Kcal,
): WorkspaceUserAction? {
    val result = hostState.showSnackbar(
        message = notice.userCopy(energyUnit = energyUnit),
        actionLabel = notice.action?.label(),
    )
    // Returns null when the notice has no action or the snackbar was dismissed or timed out, so
    // the caller acts only on an explicit tap.
    return notice.action?.takeIf { result == SnackbarResult.ActionPerformed }
}

@Composable
fun WorkspaceFeedbackAlertHost(
    alert: WorkspaceUserNotice.Alert?,
    onDismiss: () -> Unit,
    onAction: (WorkspaceUserAction) -> Unit,
) {
    // A null alert renders nothing, so clearing the alert state removes the dialog.
    val currentAlert = alert ?: return
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(currentAlert.title.userCopy()) },
        text = { Text(currentAlert.message.userCopy()) },
        confirmButton = {
            TextButton(
                onClick = {
                    currentAlert.action?.let(onAction)
                    onDismiss()
                },
            ) {
                // Without an action, the single button only dismisses.
                Text(currentAlert.action?.label() ?: "Dismiss")
            }
        },
    )
}
