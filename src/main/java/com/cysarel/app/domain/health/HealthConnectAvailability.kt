/*
 * Availability states that connectionStatus maps onto connection statuses.
 */
package com.cysarel.app.domain.health

enum class HealthConnectAvailability {
    Checking,
    Unsupported,
    ProviderUpdateRequired,
    Available,
    Error,
}
