/*
 * Session states a diagnostics report can carry, from restoring to signed out.
 */
package com.cysarel.app.domain.diagnostics

enum class SessionDiagnosticsStatus {
    Restoring,
    Authenticated,
    SignedOut,
    Expired,
    RefreshFailed,
    ReauthenticationRequired,
}
