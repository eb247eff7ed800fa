/*
 * Decides from the trigger alone whether a refresh must be forced.
 */
package com.cysarel.app.domain.access

object AccessSnapshotRefreshPolicy {
    fun requiresForcedSnapshotRefresh(
        trigger: AccessSnapshotRefreshTrigger
    ): Boolean {
        return when (trigger) {
            // Usage, access errors and email linking force a refresh. The exhaustive when makes
            // any new trigger a compile error until it is placed here.
            AccessSnapshotRefreshTrigger.FoodAnalysisSucceeded,
            AccessSnapshotRefreshTrigger.QuotaExceeded,
            AccessSnapshotRefreshTrigger.AccessDenied,
            AccessSnapshotRefreshTrigger.AccessUnavailable,
            AccessSnapshotRefreshTrigger.EmailLinked -> true

            AccessSnapshotRefreshTrigger.AppLaunch,
            AccessSnapshotRefreshTrigger.AuthChanged,
            AccessSnapshotRefreshTrigger.AppForeground,
            AccessSnapshotRefreshTrigger.Manual -> false
        }
    }
}
