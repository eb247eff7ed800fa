/*
 * Enumerates the causes a failed scale feedback can carry.
 */
package com.cysarel.app.features.workspace.scale

enum class WorkspaceScaleFailureReason {
    PhotoProcessing,
    RecordDeletion,
}
