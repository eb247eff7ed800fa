/*
 * Pairs local account-deletion state with a submission outcome. The remote request is optional and
 * defaults to null.
 */
package com.cysarel.app.data.local

import com.cysarel.app.data.remote.AccountDeletionRemoteRequest
import com.cysarel.app.domain.account.LocalAccountDeletionState

data class AccountDeletionSubmissionResult(
    val state: LocalAccountDeletionState,
    val outcome: AccountDeletionSubmissionOutcome,
    val remoteRequest: AccountDeletionRemoteRequest? = null,
)
