/*
 * Holds one diagnostic line as a label and its value, both plain text.
 */
package com.cysarel.app.domain.analysis

data class MyDayAnalysisDiagnostic(
    val label: String,
    val value: String,
)
