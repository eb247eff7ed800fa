/*
 * Holds one local error case: text, an optional primary-action modal route, and optional codes.
 */
package com.cysarel.app.domain.workspace

import com.cysarel.app.app.navigation.RootModalRoute

data class WorkspaceLocalErrorScenario(
    val id: String,
    val title: String,
    val supportingText: String,
    val primaryCtaLabel: String,
    val primaryCtaRoute: RootModalRoute?,
    val statusCode: Int? = null,
    val errorCode: String? = null,
) {
    /**
     * Built once at construction; the code lines appear only when non-null, and the last line has
     * no trailing newline.
     */
    val debugDetails: String = buildString {
        appendLine("Local debug details only")
        appendLine("scenario_id=$id")
        appendLine("action=$primaryCtaLabel")
        if (statusCode != null) appendLine("status_code=$statusCode")
        if (errorCode != null) appendLine("error_code=$errorCode")
        append("fixture_timestamp=2026-05-02T00:00:00Z")
    }
}
