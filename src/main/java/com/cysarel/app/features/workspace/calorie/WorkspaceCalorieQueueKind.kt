/*
 * Names the two kinds of calorie queue entry: a full analysis or a deferred pair.
 */
package com.cysarel.app.features.workspace.calorie

enum class WorkspaceCalorieQueueKind {
    FullAnalysis,
    DeferredPair
}
