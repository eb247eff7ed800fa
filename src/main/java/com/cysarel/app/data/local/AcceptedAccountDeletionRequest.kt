package com.cysarel.app.data.local

import com.cysarel.app.data.remote.AccountDeletionRemoteStatus
import java.time.Instant
import java.util.UUID

/** An owner's account deletion request that the server accepted, as kept on the device. */
data class AcceptedAccountDeletionRequest(
    val ownerUserId: UUID,
    val requestId: String,
    val status: AccountDeletionRemoteStatus,
    val appleRevokeStatus: String,
    val persistedAt: Instant,
)
