/*
 * Publishes an owner's freshly loaded settings and recomputes the connection status from them.
 */
package com.cysarel.app.domain.health

// Applies newly loaded owner settings, unless the owner changed while they were loading.
internal fun HealthConnectStore.updateSettingsForActivatedOwner(
    generation: Long,
    normalizedOwner: String,
    settings: HealthConnectOwnerSettings,
) {
    val current = mutableState.value
    if (generation != ownerGeneration || current.ownerUserId != normalizedOwner) return

    // Only the settings and connection status change; grants, daily data and the user message are
    // kept.
    mutableState.value = current.copy(
        settings = settings,
        connectionStatus = HealthConnectContract.connectionStatus(
            ownerUserId = normalizedOwner,
            availability = current.availability,
            settings = settings,
            permissions = current.permissions,
        ),
    )
}
