/*
 * Possible outcomes of an account-deletion submission, keeping remote failures apart from
 * transport failures.
 */
package com.cysarel.app.data.local

enum class AccountDeletionSubmissionOutcome {
    NotSubmitted,
    Accepted,
    RemoteFailure,
    TransportFailure,
}
