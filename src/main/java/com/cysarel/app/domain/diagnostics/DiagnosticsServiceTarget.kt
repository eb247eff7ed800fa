/*
 * Identifies a service to diagnose; its URI may be null.
 */
package com.cysarel.app.domain.diagnostics

import java.net.URI

data class DiagnosticsServiceTarget(
    val id: String,
    val label: String,
    val uri: URI?,
)
