/*
 * Builds a fixed list of nine local error scenarios, each pairing an id with a title, user-facing
 * text, a call-to-action label, an optional modal route and an error code, and for some an
 * HTTP-style status code. A new list is built on each call. Only the two quota cases and access
 * denied route their call to action to a billing paywall; the rest pass null, so their action has
 * no route to open.
 */
package com.cysarel.app.domain.workspace

import com.cysarel.app.app.navigation.RootModalRoute

/**
 * The two quota cases share status 429, error code and supporting text, and differ only in id,
 * title, button label and paywall route (standard versus Pro Max). Both 403 entries carry
 * different error codes (access_denied, storage_permission_denied), so the error code rather than
 * the status tells them apart. The network, server-unreachable and backend-URL cases omit
 * statusCode and take the constructor's default.
 */
fun workspaceLocalErrorScenarios(): List<WorkspaceLocalErrorScenario> = listOf(
    WorkspaceLocalErrorScenario(
        id = "quota_exhausted_free",
        title = "Show quota exhausted error",
        supportingText = "Today's food-analysis quota is exhausted. Choose a plan with higher limits or try again after reset.",
        primaryCtaLabel = "Upgrade",
        primaryCtaRoute = RootModalRoute.BillingPaywallStandard,
        statusCode = 429,
        errorCode = "quota_exceeded",
    ),
    WorkspaceLocalErrorScenario(
        id = "quota_exhausted_pro",
        title = "Show Pro quota exhausted error",
        supportingText = "Today's food-analysis quota is exhausted. Choose a plan with higher limits or try again after reset.",
        primaryCtaLabel = "See Pro Max",
        primaryCtaRoute = RootModalRoute.BillingPaywallProMax,
        statusCode = 429,
        errorCode = "quota_exceeded",
    ),
    WorkspaceLocalErrorScenario(
        id = "access_denied",
        title = "Show access denied error",
        supportingText = "This feature requires Pro access.",
        primaryCtaLabel = "Upgrade",
        primaryCtaRoute = RootModalRoute.BillingPaywallStandard,
        statusCode = 403,
        errorCode = "access_denied",
    ),
    WorkspaceLocalErrorScenario(
        id = "access_unavailable",
        title = "Show access unavailable error",
        supportingText = "Access control is temporarily unavailable. Please retry shortly.",
        primaryCtaLabel = "Retry Later",
        primaryCtaRoute = null,
        statusCode = 503,
        errorCode = "access_unavailable",
    ),
    WorkspaceLocalErrorScenario(
        id = "no_internet",
        title = "Show network error",
        supportingText = "No internet connection. Please check your network and try again.",
        primaryCtaLabel = "OK",
        primaryCtaRoute = null,
        errorCode = "not_connected_to_internet",
    ),
    WorkspaceLocalErrorScenario(
        id = "server_unreachable",
        title = "Show server unreachable error",
        supportingText = "Can't reach the analysis server. Please try again.",
        primaryCtaLabel = "OK",
        primaryCtaRoute = null,
        errorCode = "server_unreachable",
    ),
    WorkspaceLocalErrorScenario(
        id = "invalid_backend_url",
        title = "Show invalid backend URL error",
        supportingText = "Analysis server address is invalid. Please check Developer Settings backend URL.",
        primaryCtaLabel = "OK",
        primaryCtaRoute = null,
        errorCode = "invalid_backend_url",
    ),
    WorkspaceLocalErrorScenario(
        id = "upload_permission",
        title = "Show upload permission error",
        supportingText = "Upload failed due to permission issues. Please sign in again and try.",
        primaryCtaLabel = "OK",
        primaryCtaRoute = null,
        statusCode = 403,
        errorCode = "storage_permission_denied",
    ),
    WorkspaceLocalErrorScenario(
        id = "recovery_unavailable",
        title = "Show recovery unavailable error",
        supportingText = "Analysis result recovery is temporarily unavailable. Please retry shortly.",
        primaryCtaLabel = "Retry Later",
        primaryCtaRoute = null,
        statusCode = 503,
        errorCode = "lookup_recovery_unavailable",
    ),
)
