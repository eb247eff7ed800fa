/*
 * Forwards a finished profile setup state to the runtime for persistence and returns its Result
 * unchanged.
 */
package com.cysarel.app.app.runtime

import com.cysarel.app.features.entry.ProfileSetupState

internal class AppEntryProfilePersister(
    private val runtime: CalbankAppRuntime,
) {
    suspend operator fun invoke(state: ProfileSetupState): Result<Unit> =
        runtime.persistAuthenticatedProfile(setup = state)
}
