/*
 * Moves verification back to email entry by delegating to the runtime's returnToEmailEntry.
 */
package com.cysarel.app.features.billing

import com.cysarel.app.app.lifecycle.AuthenticatedLinkedEmailVerificationRuntime

internal suspend fun returnToEmailEntry(
    verificationRuntime: AuthenticatedLinkedEmailVerificationRuntime,
) {
    verificationRuntime.returnToEmailEntry()
}
