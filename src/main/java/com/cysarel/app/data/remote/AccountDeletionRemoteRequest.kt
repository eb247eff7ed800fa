/*
 * Server's view of one deletion request, including its status and failure reason.
 */
package com.cysarel.app.data.remote

data class AccountDeletionRemoteRequest(
    val requestId: String,
    val status: AccountDeletionRemoteStatus,
    val appleRevokeStatus: String,
    val failureReason: String?,
)
