/*
 * Enumerates failure outcomes: service unavailable, missing permissions for given capabilities, or
 * a platform error carrying its message.
 */
package com.cysarel.app.domain.health

sealed interface HealthConnectFailure {
    data object Unavailable : HealthConnectFailure

    data class PermissionDenied(
        val missingCapabilities: Set<HealthConnectCapability>,
    ) : HealthConnectFailure

    data class Platform(val message: String) : HealthConnectFailure
}
