/*
 * One temporary weight hump: its kind, start day index, length and size.
 */
package com.cysarel.app.domain.trends

internal data class WeightEvent(
    val kind: WeightEventKind,
    val startDayIndex: Int,
    val lengthDays: Int,
    val magnitudeKilograms: Double,
)
