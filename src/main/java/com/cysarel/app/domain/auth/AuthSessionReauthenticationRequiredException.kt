/*
 * Exception carrying a message and optional cause for sessions that need a fresh sign-in.
 */
package com.cysarel.app.domain.auth

class AuthSessionReauthenticationRequiredException(
  message: String,
  cause: Throwable? = null,
) : Exception(message, cause)
