/*
 * Results of an account-deletion status recovery. Only Recovered carries the rewritten record, and
 * each other case names the check that stopped recovery early.
 */
package com.cysarel.app.data.local

sealed interface AccountDeletionStatusRecoveryOutcome {
    data class Recovered(val record: AcceptedAccountDeletionRequest) : AccountDeletionStatusRecoveryOutcome
    data object NoRemoteStatus : AccountDeletionStatusRecoveryOutcome
    data object NoAcceptedRecord : AccountDeletionStatusRecoveryOutcome
    data object RemoteFailure : AccountDeletionStatusRecoveryOutcome
    data object TransportFailure : AccountDeletionStatusRecoveryOutcome
}
