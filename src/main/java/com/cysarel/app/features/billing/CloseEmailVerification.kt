/*
 * Closes the given email verification runtime by delegating directly to its close call.
 */
package com.cysarel.app.features.billing

import com.cysarel.app.app.lifecycle.AuthenticatedLinkedEmailVerificationRuntime

internal suspend fun closeEmailVerification(
    verificationRuntime: AuthenticatedLinkedEmailVerificationRuntime,
) {
    verificationRuntime.close()
}
