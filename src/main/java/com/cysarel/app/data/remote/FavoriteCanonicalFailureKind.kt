/*
 * Categories for FavoriteCanonicalGatewayException; the decoder uses Protocol for malformed
 * bodies.
 */
package com.cysarel.app.data.remote

enum class FavoriteCanonicalFailureKind {
    Authentication,
    Authorization,
    Conflict,
    Validation,
    Transient,
    Protocol,
}
