/*
 * Quota for one resource; limit and remaining may be null but never negative.
 */
package com.cysarel.app.domain.access

import java.time.Instant

data class ServerQuotaState(
    val resource: String,
    val limit: Int?,
    val remaining: Int?,
    val isUnlimited: Boolean,
    val resetAt: Instant?,
) {
    /**
     * A negative value such as remaining = -1 makes construction throw IllegalArgumentException,
     * while null passes the check.
     */
    init {
        require(limit == null || limit >= 0) { "limit must not be negative" }
        require(remaining == null || remaining >= 0) { "remaining must not be negative" }
    }
}
