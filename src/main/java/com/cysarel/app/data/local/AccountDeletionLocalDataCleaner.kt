package com.cysarel.app.data.local

import com.cysarel.app.data.local.dao.AccountDeletionLocalDataClearResult
import java.util.UUID

/** Removes everything stored on the device for one owner once their account is deleted. */
interface AccountDeletionLocalDataCleaner {
    suspend fun clearOwnerData(ownerUserId: UUID): AccountDeletionLocalDataClearResult
}
