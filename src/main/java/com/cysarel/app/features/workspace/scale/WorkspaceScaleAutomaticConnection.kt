/*
 * Picks the automatic scale-connection step for a workspace mode. The result is the same for every
 * listed mode. Permission comes first, and a permission request is made automatically at most
 * once.
 */
package com.cysarel.app.features.workspace.scale

import com.cysarel.app.domain.workspace.WorkspaceMode

public fun workspaceScaleAutomaticConnectionAction(
    mode: WorkspaceMode,
    hasRequiredPermissions: Boolean,
    hasRequestedPermissionAutomatically: Boolean,
): WorkspaceScaleAutomaticConnectionAction = when (mode) {
    WorkspaceMode.Calorie,
    WorkspaceMode.Recipe,
    WorkspaceMode.Scale,
    -> when {
        // Once permissions are held, earlier requests no longer matter.
        hasRequiredPermissions -> WorkspaceScaleAutomaticConnectionAction.EnsureAvailable
        // The user was already asked automatically, so they are not asked again.
        hasRequestedPermissionAutomatically -> WorkspaceScaleAutomaticConnectionAction.None
        else -> WorkspaceScaleAutomaticConnectionAction.RequestPermission
    }
}
