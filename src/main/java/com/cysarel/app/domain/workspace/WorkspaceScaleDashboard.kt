/*
 * Holds display strings for a scale dashboard, defaulting to a disconnected state showing zero
 * grams.
 */
package com.cysarel.app.domain.workspace

data class WorkspaceScaleDashboard(
    val statusLabel: String = "Scale status",
    val connectionStatus: String = "Disconnected local fixture",
    val weight: String = "0.0 g",
    val primaryAction: String = "Connect scale local placeholder",
    val summaryLabel: String = "Scale captures local summary",
)
