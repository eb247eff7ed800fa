/*
 * Two sign-in prompt variants, each pairing a route identifier with the title and description text
 * shown.
 */
package com.cysarel.app.domain.auth

enum class LocalAuthPromptKind(
  val routeId: String,
  val title: String,
  val description: String,
) {
  Profile(
    routeId = "auth-prompt-profile",
    title = "Profile requires sign-in",
    description = "Sign in before opening profile and account features.",
  ),
  Feature(
    routeId = "auth-prompt-feature",
    title = "Feature Access",
    description = "Sign in to use this feature.",
  ),
}
