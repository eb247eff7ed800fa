/*
 * Pairs the results of two parses of the same timestamp string.
 */
package com.cysarel.app.data.remote

data class SupabaseTimestampParseComparison(
    val original: SupabaseTimestampParseAttempt,
    val compatible: SupabaseTimestampParseAttempt,
)
