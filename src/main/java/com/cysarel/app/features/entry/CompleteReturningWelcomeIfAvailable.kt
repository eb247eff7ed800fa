/*
 * Finishes the returning welcome, and does nothing when there is no coordinator.
 */
package com.cysarel.app.features.entry

internal suspend fun completeReturningWelcomeIfAvailable(
    coordinator: AppEntryFlowCoordinator?
) {
    coordinator?.completeReturningWelcome()
}
