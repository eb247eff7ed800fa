/*
 * Server error kinds that AccessSnapshotPolicy maps from response error codes.
 */
package com.cysarel.app.domain.access

enum class AccessSnapshotRefreshHint {
    QuotaExceeded,
    AccessDenied,
    AccessUnavailable
}
