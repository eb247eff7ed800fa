/*
 * Holds three integer counts that MainTabShellStatus bundles with the selected route.
 */
package com.cysarel.app.features.shell

internal data class MainTabShellCounters(
    val myDayReselectionCount: Int,
    val workspaceCaptureTriggerCount: Int,
    val workspaceExpandTriggerCount: Int,
)
