/*
 * Holds the granted capabilities and checks one capability or a whole set.
 */
package com.cysarel.app.domain.health

data class HealthConnectPermissionState(
    val granted: Set<HealthConnectCapability> = emptySet(),
) {
    fun grants(capability: HealthConnectCapability): Boolean = capability in granted
    /**
     * An empty request returns true.
     */
    fun grantsAll(capabilities: Set<HealthConnectCapability>): Boolean = granted.containsAll(capabilities)
}
