/*
 * Lists four named debug reasons for workspace calorie handling.
 */
package com.cysarel.app.features.workspace.calorie

enum class WorkspaceCalorieDebugReason {
    DropCancelled,
    DropRejected,
    PhotoUnavailable,
    SelfPairRejected,
}
