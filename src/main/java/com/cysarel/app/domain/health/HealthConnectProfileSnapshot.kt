/*
 * Height and weight taken at capturedAt; either may be null.
 */
package com.cysarel.app.domain.health

import java.time.Instant

data class HealthConnectProfileSnapshot(
    val heightCentimeters: Double?,
    val weightKilograms: Double?,
    val capturedAt: Instant,
)
