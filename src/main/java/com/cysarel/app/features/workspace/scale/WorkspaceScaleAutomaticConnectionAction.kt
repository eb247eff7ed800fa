/*
 * The three possible results of the automatic connection decision.
 */
package com.cysarel.app.features.workspace.scale

public sealed interface WorkspaceScaleAutomaticConnectionAction {
    public data object None : WorkspaceScaleAutomaticConnectionAction

    public data object RequestPermission : WorkspaceScaleAutomaticConnectionAction

    public data object EnsureAvailable : WorkspaceScaleAutomaticConnectionAction
}
