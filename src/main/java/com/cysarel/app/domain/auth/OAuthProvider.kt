package com.cysarel.app.domain.auth

/**
 * The sign-in providers; id is the provider name the authorization request sends.
 */
enum class OAuthProvider(
    val id: String,
    val displayName: String,
) {
    Google("google", "Google"),
    Apple("apple", "Apple"),
}
