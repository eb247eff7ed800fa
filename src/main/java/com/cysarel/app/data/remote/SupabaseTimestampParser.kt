/*
 * Parses timestamps into Instants and also accepts a trailing +HH:MM or -HH:MM offset. compare
 * runs Instant.parse and this parser on the same string and keeps both outcomes. Any exception
 * from either parse is caught and recorded as a Failure instead of being thrown.
 */
package com.cysarel.app.data.remote

import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import kotlin.text.Regex

object SupabaseTimestampParser {
    private val OFFSET_SUFFIX = Regex("[+-]\\d{2}:\\d{2}$")

    // Timestamps ending in a numeric offset are parsed as local date-time plus that offset.
    fun parse(value: String): Instant {
        // Text with no trailing numeric offset, such as text ending in Z, goes straight to
        // Instant.parse.
        val offsetSuffix = OFFSET_SUFFIX.find(value) ?: return Instant.parse(value)
        val dateTime = LocalDateTime.parse(
            value.removeRange(offsetSuffix.range),
            DateTimeFormatter.ISO_LOCAL_DATE_TIME,
        )
        // For example, local time 10:00:00 with the suffix +02:00 gives 08:00:00 UTC.
        return dateTime.toInstant(ZoneOffset.of(offsetSuffix.value))
    }

    fun compare(value: String): SupabaseTimestampParseComparison =
        SupabaseTimestampParseComparison(
            original = attempt { Instant.parse(value) },
            compatible = attempt { parse(value) },
        )

    private fun attempt(parser: () -> Instant): SupabaseTimestampParseAttempt =
        try {
            SupabaseTimestampParseAttempt.Success(parser())
        } catch (exception: Exception) {
            SupabaseTimestampParseAttempt.Failure(
                errorType = exception::class.java.name,
                message = exception.message.orEmpty(),
            )
        }
}
