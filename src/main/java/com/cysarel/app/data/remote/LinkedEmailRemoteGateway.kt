/*
 * Remote linked-email operations: listing, requesting verification for an address, and confirming
 * an address with a code.
 */
package com.cysarel.app.data.remote

import com.cysarel.app.domain.profile.LinkedEmailConfirmationStatus

interface LinkedEmailRemoteGateway {
    suspend fun list(): LinkedEmailRemoteList
    suspend fun requestVerification(email: String): Boolean
    suspend fun confirm(email: String, code: String): LinkedEmailConfirmationStatus
}
