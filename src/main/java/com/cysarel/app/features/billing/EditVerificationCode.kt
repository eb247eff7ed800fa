/*
 * Forwards the typed verification code unchanged to the runtime's editCode, with no checks here.
 */
package com.cysarel.app.features.billing

import com.cysarel.app.app.lifecycle.AuthenticatedLinkedEmailVerificationRuntime

internal suspend fun editVerificationCode(
    verificationRuntime: AuthenticatedLinkedEmailVerificationRuntime,
    value: String,
) {
    verificationRuntime.editCode(value)
}
