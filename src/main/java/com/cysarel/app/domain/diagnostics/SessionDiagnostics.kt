/*
 * Snapshots session state; accessTokenExpired is nullable, so expiry may be left unknown.
 */
package com.cysarel.app.domain.diagnostics

data class SessionDiagnostics(
    val status: SessionDiagnosticsStatus,
    val persistedIdentityPresent: Boolean,
    val accessTokenPresent: Boolean,
    val accessTokenExpired: Boolean?,
    val detail: String? = null,
)
