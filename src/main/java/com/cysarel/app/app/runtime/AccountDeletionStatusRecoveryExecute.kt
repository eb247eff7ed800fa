/*
 * Wraps the deletion completion executor as a suspend callable that passes the account id straight
 * through.
 */
package com.cysarel.app.app.runtime

import com.cysarel.app.app.lifecycle.AccountDeletionCompletionExecutor
import java.util.UUID

internal class AccountDeletionStatusRecoveryExecute(
    private val receiver: AccountDeletionCompletionExecutor
) {
    suspend operator fun invoke(accountId: UUID) {
        receiver.execute(accountId)
    }
}
