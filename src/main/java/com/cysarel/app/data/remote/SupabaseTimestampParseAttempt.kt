/*
 * Result of one timestamp parse: either the parsed instant, or the exception's class name and
 * message.
 */
package com.cysarel.app.data.remote

import java.time.Instant

sealed interface SupabaseTimestampParseAttempt {
    data class Success(val instant: Instant) : SupabaseTimestampParseAttempt

    data class Failure(
        val errorType: String,
        val message: String,
    ) : SupabaseTimestampParseAttempt
}
