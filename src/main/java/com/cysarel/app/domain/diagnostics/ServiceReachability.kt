/*
 * Outcomes of a service check: not attempted, skipped, reachable, or failed for a named cause.
 */
package com.cysarel.app.domain.diagnostics

enum class ServiceReachability {
    NotChecked,
    NotConfigured,
    SkippedBecauseNoNetwork,
    Reachable,
    AuthenticationRequired,
    HttpError,
    DnsFailure,
    ConnectionFailure,
    TlsFailure,
    Timeout,
    InvalidTarget,
}
