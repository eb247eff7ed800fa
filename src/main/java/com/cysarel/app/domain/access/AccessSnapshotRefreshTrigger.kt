/*
 * Events that can start an access snapshot refresh; AccessSnapshotRefreshPolicy decides which of
 * them force one.
 */
package com.cysarel.app.domain.access

enum class AccessSnapshotRefreshTrigger {
    AppLaunch,
    AuthChanged,
    AppForeground,
    FoodAnalysisSucceeded,
    QuotaExceeded,
    AccessDenied,
    AccessUnavailable,
    EmailLinked,
    Manual
}
