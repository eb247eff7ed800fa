/*
 * Holds one service's check outcome; HTTP status, elapsed time and detail default to null when
 * omitted.
 */
package com.cysarel.app.domain.diagnostics

data class ServiceDiagnostics(
    val id: String,
    val label: String,
    val host: String?,
    val scheme: String?,
    val reachability: ServiceReachability,
    val httpStatus: Int? = null,
    val elapsedMilliseconds: Long? = null,
    val detail: String? = null,
)
