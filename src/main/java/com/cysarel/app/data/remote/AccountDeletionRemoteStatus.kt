/*
 * Lifecycle states a remote account deletion request can report.
 */
package com.cysarel.app.data.remote

enum class AccountDeletionRemoteStatus {
    Requested,
    Processing,
    Completed,
    Failed,
}
