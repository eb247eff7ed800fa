/*
 * Passes the edited email text unchanged to the runtime's editEmail, with no validation here.
 */
package com.cysarel.app.features.billing

import com.cysarel.app.app.lifecycle.AuthenticatedLinkedEmailVerificationRuntime

internal suspend fun editEmailAddress(
    verificationRuntime: AuthenticatedLinkedEmailVerificationRuntime,
    value: String,
) {
    verificationRuntime.editEmail(value)
}
