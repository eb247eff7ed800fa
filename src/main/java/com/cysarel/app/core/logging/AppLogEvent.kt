/*
 * Holds one structured log record, with optional correlation, retry attempt and error details plus
 * free-form string metadata.
 */
package com.cysarel.app.core.logging

data class AppLogEvent(
    val id: String,
    val timestamp: String,
    val category: AppLogCategory,
    val level: AppLogLevel,
    val feature: String,
    val stage: String,
    val result: String,
    val correlationId: String?,
    val attempt: Int?,
    val error: String?,
    val humanMessage: String?,
    val metadata: Map<String, String>,
) {
    /**
     * For example, Avatar, error, feature "upload", stage "save" and result "failed" give
     * "Avatar/error: upload:save=failed".
     */
    val summary: String
        get() = "${category.label}/${level.name}: $feature:$stage=$result"
}
