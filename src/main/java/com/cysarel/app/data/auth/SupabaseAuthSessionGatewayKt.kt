/*
 * Checks, case-insensitively under Locale.ROOT, whether a response body reports a rejected or
 * unknown refresh token.
 */
@file:JvmName("SupabaseAuthSessionGatewayKt")

package com.cysarel.app.data.auth

import java.util.Locale

internal fun String.isRefreshCredentialRejection(): Boolean {
    val normalized = lowercase(Locale.ROOT)
    return "invalid_grant" in normalized ||
        "invalid refresh token" in normalized ||
        "refresh token not found" in normalized
}
