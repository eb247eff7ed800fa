/*
 * Forwards each primary scale action to performScaleAction, together with the coordinator and the
 * multiple-permission request launcher.
 */
package com.cysarel.app.features.workspace

import androidx.activity.compose.ManagedActivityResultLauncher
import com.cysarel.app.features.workspace.scale.WorkspaceScaleCoordinator

internal class WorkspaceScalePrimaryActionHandler(
    private val coordinator: WorkspaceScaleCoordinator,
    private val permissionLauncher:
        ManagedActivityResultLauncher<Array<String>, Map<String, @JvmSuppressWildcards Boolean>>,
) : (WorkspaceScalePrimaryAction) -> Unit {
    override fun invoke(action: WorkspaceScalePrimaryAction) {
        performScaleAction(
            coordinator = coordinator,
            permissionLauncher = permissionLauncher,
            action = action,
        )
    }
}
