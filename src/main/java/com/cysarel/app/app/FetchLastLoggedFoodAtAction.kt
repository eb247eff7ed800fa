/*
 * Asks the runtime when food was last logged; a null answer is passed through unchanged.
 */
package com.cysarel.app.app

import com.cysarel.app.app.runtime.CalbankAppRuntime

import java.time.Instant

internal class FetchLastLoggedFoodAtAction(
    private val runtime: CalbankAppRuntime,
) {
    suspend operator fun invoke(): Instant? = runtime.fetchLastLoggedFoodAt()
}
