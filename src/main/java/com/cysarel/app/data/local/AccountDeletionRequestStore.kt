/*
 * Stores, reads and clears one accepted account-deletion request per owner user id.
 */
package com.cysarel.app.data.local

import java.util.UUID

interface AccountDeletionRequestStore {
    fun read(ownerUserId: UUID): AcceptedAccountDeletionRequest?
    fun write(record: AcceptedAccountDeletionRequest)
    fun clear(ownerUserId: UUID)
}
