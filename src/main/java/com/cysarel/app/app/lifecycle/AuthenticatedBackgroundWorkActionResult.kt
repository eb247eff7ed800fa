/*
 * Tells a background-work caller whether an action finished or should be retried.
 */
package com.cysarel.app.app.lifecycle

enum class AuthenticatedBackgroundWorkActionResult {
    Completed,
    Retry,
}
