/*
 * Supplies the token outcome for a given instant as a LocalAuthTokenResult.
 */
package com.cysarel.app.domain.auth

import java.time.Instant

interface LocalAuthTokenProvider {
    fun tokenAt(now: Instant): LocalAuthTokenResult
}
