/*
 * Reasons an authenticated submission is refused; owner mismatch is the only one.
 */
package com.cysarel.app.app.lifecycle

enum class AuthenticatedRecipeVisionJobSubmissionRejection {
    SnapshotOwnerMismatch
}
