/*
 * Analysis job lifecycle; unlike the other raw-value enums, fromRawValue throws
 * NoSuchElementException on unrecognized strings.
 */
package com.cysarel.app.domain.analysis

enum class AnalysisJobStatus(val rawValue: String) {
    Pending("pending"),
    Succeeded("succeeded"),
    Failed("failed");

    companion object {
        fun fromRawValue(value: String): AnalysisJobStatus =
            entries.first { it.rawValue == value }
    }
}
