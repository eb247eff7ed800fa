/*
 * Begins email verification through the runtime; when the runtime is null, nothing happens.
 */
package com.cysarel.app.features.billing

import com.cysarel.app.app.lifecycle.AuthenticatedLinkedEmailVerificationRuntime

internal suspend fun beginEmailVerification(
    verificationRuntime: AuthenticatedLinkedEmailVerificationRuntime?,
) {
    verificationRuntime?.begin()
}
