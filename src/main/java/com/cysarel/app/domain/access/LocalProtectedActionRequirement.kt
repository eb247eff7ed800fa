/*
 * Access levels a protected action can require: signed in, Pro, or ProMax.
 */
package com.cysarel.app.domain.access

enum class LocalProtectedActionRequirement {
    SignedIn,
    Pro,
    ProMax,
}
