/*
 * Models the three results of pulling height and weight into a local profile: an updated profile
 * with per-field flags, nothing to import, or unavailable.
 */
package com.cysarel.app.features.profile

import com.cysarel.app.domain.profile.LocalProfile

sealed interface HealthConnectProfileImportOutcome {
    data class Updated(
        val profile: LocalProfile,
        val importedHeight: Boolean,
        val importedWeight: Boolean,
    ) : HealthConnectProfileImportOutcome
    data object Empty : HealthConnectProfileImportOutcome
    data object Unavailable : HealthConnectProfileImportOutcome
}
