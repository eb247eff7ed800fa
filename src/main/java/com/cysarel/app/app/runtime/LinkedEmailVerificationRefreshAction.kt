/*
 * Refreshes the access snapshot for an account through the remote sync runtime's refresh
 * coordinator, passing the account id as the owner user id along with the caller's trigger.
 */
package com.cysarel.app.app.runtime

import com.cysarel.app.domain.access.AccessSnapshotRefreshTrigger
import java.util.UUID

internal class LinkedEmailVerificationRefreshAction(
    private val remoteSync: AuthenticatedRemoteSyncRuntime
) {
    suspend operator fun invoke(
        accountId: UUID,
        trigger: AccessSnapshotRefreshTrigger
    ) {
        remoteSync.accessSnapshotRefreshCoordinator.refresh(
            ownerUserId = accountId,
            trigger = trigger
        )
    }
}
