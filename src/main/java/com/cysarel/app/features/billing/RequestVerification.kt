/*
 * Asks the verification runtime to request verification, forwarding directly with no state of its
 * own.
 */
package com.cysarel.app.features.billing

import com.cysarel.app.app.lifecycle.AuthenticatedLinkedEmailVerificationRuntime

internal suspend fun requestVerification(
    verificationRuntime: AuthenticatedLinkedEmailVerificationRuntime,
) {
    verificationRuntime.requestVerification()
}
