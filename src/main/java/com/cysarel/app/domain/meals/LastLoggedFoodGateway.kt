/*
 * Declares a suspending lookup of when a user last logged food, or null.
 */
package com.cysarel.app.domain.meals

import java.time.Instant
import java.util.UUID

interface LastLoggedFoodGateway {
    suspend fun fetchLastLoggedFoodAt(ownerUserId: UUID): Instant?
}
