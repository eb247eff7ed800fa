/*
 * Exception saying why no usable access token exists, with a fixed message for each Availability
 * case.
 */
package com.cysarel.app.data.auth

class AuthenticatedSessionAccessTokenException(val availability: Availability) :
    Exception(
        when (availability) {
            Availability.Missing -> "Authenticated remote access requires a signed-in session."
            Availability.Expired -> "Authenticated remote access requires a refreshed session."
        },
    ) {
    enum class Availability {
        Missing,
        Expired,
    }
}
