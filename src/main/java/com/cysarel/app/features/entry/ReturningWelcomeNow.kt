/*
 * Supplies the current system instant as a replaceable clock function.
 */
package com.cysarel.app.features.entry

import java.time.Instant

internal object ReturningWelcomeNow : () -> Instant {
    override fun invoke(): Instant = Instant.now()
}
