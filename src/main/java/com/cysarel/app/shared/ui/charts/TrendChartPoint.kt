/*
 * One chart bucket: its position, inclusive date span, and one or two values.
 */
package com.cysarel.app.shared.ui.charts

import java.time.LocalDate

data class TrendChartPoint(
    val index: Int,
    val bucketStart: LocalDate,
    val bucketEndInclusive: LocalDate,
    val primaryValue: Double,
    val secondaryValue: Double? = null,
)
