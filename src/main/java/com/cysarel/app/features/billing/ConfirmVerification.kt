/*
 * Confirms the pending verification by forwarding to the runtime's confirmVerification, adding no
 * checks.
 */
package com.cysarel.app.features.billing

import com.cysarel.app.app.lifecycle.AuthenticatedLinkedEmailVerificationRuntime

internal suspend fun confirmVerification(
    verificationRuntime: AuthenticatedLinkedEmailVerificationRuntime,
) {
    verificationRuntime.confirmVerification()
}
