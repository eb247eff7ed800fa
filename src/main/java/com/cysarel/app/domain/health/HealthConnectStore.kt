package com.cysarel.app.domain.health

import java.time.LocalDate
import java.util.Locale

private const val RECENT_REFRESH_SECONDS = 30L

/**
 * Keeps only days from startDay to endDayInclusive, both ends included; coverage is narrowed to
 * the same range.
 */
private fun HealthConnectDailySnapshot.slice(
    startDay: LocalDate,
    endDayInclusive: LocalDate,
): HealthConnectDailySnapshot = copy(
    movementByDay = movementByDay.filterKeys { day ->
        !day.isBefore(startDay) && !day.isAfter(endDayInclusive)
    },
    nutritionByDay = nutritionByDay.filterKeys { day ->
        !day.isBefore(startDay) && !day.isAfter(endDayInclusive)
    },
    coverage = coverage.slice(startDay, endDayInclusive),
)

fun healthConnectUserMessage(error: Throwable): String {
    val message = error.message?.trim().orEmpty()
    // Locale.US keeps the lowercasing independent of the device language.
    val normalized = message.lowercase(Locale.US)
    return when {
        // Checked first, so a rate-limit SecurityException gets the wait message instead of the
        // permission one.
        normalized.contains("rate limit") || normalized.contains("quota") ->
            "Health Connect is temporarily limiting data reads. Wait a few minutes before refreshing again."
        error is SecurityException || normalized.contains("permission") ->
            "Health Connect permission is missing. Review the app permissions in Android settings."
        // A blank message was trimmed to empty, so it falls back to the class name.
        message.isNotEmpty() -> message
        else -> error::class.simpleName ?: "Health Connect request failed."
    }
}
