/*
 * Remote contract for account deletion: submit an Apple authorization code for a subject, request
 * deletion, and fetch the current request, which may be null.
 */
package com.cysarel.app.data.remote

import com.cysarel.app.domain.account.AccountDeletionRequestIntent

interface AccountDeletionRemoteGateway {
    suspend fun captureAppleAuthorization(
        appleSubject: String,
        authorizationCode: String,
    ): AppleAuthorizationCaptureStatus

    suspend fun requestDeletion(intent: AccountDeletionRequestIntent): AccountDeletionRemoteRequest

    suspend fun fetchStatus(): AccountDeletionRemoteRequest?
}
