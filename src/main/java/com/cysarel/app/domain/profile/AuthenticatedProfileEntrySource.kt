/*
 * Records whether a Loading state came from an OAuth callback or a restored session.
 */
package com.cysarel.app.domain.profile

enum class AuthenticatedProfileEntrySource {
    OAuthCallback,
    RestoredSession,
}
