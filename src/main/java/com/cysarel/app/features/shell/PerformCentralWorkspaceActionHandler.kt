/*
 * Wraps mainTabShellPerformCentralWorkspaceAction as a no-argument callback. Because it is a plain
 * function object, a single instance can be passed wherever a () -> Unit is expected, with all the
 * state it needs bound in the constructor.
 */
package com.cysarel.app.features.shell

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.cysarel.app.app.navigation.MainTabRoute

internal class PerformCentralWorkspaceActionHandler(
    private val workspaceActive: Boolean,
    private val selectedRoute: MutableState<MainTabRoute>,
    private val isWorkspaceCameraCollapsed: MutableState<Boolean>,
    private val workspaceExpandTriggerCount: MutableIntState,
    private val workspaceCaptureTriggerCount: MutableIntState,
) : () -> Unit {
    /**
     * workspaceActive is the Boolean captured when the handler was built, and it stays fixed for
     * this instance. The MutableState and MutableIntState holders are shared references, so each
     * call reads and writes their current values.
     */
    override fun invoke() {
        mainTabShellPerformCentralWorkspaceAction(
            workspaceActive = workspaceActive,
            selectedRoute = selectedRoute,
            isWorkspaceCameraCollapsed = isWorkspaceCameraCollapsed,
            workspaceExpandTriggerCount = workspaceExpandTriggerCount,
            workspaceCaptureTriggerCount = workspaceCaptureTriggerCount,
        )
    }
}
