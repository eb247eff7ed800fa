/*
 * Statuses connectionStatus returns, from signed out through permission states to connected.
 */
package com.cysarel.app.domain.health

enum class HealthConnectConnectionStatus {
    SignedOut,
    Checking,
    Unsupported,
    ProviderUpdateRequired,
    NotReviewed,
    PermissionsMissing,
    PartiallyGranted,
    Connected,
    DisabledByUser,
    RequestFailed,
}
