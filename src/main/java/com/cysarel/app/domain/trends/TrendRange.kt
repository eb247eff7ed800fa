/*
 * Lists the four chart spans, each with a short display label.
 */
package com.cysarel.app.domain.trends

enum class TrendRange(val label: String) {
    Week("W"),
    Month("M"),
    SixMonths("6M"),
    Year("Y")
}
