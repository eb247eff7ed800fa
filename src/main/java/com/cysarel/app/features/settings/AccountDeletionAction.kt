/*
 * Asks the runtime to delete the account, then shows its user message and resets the request flag,
 * the confirmation dialog and the typed confirmation text.
 */
package com.cysarel.app.features.settings

import androidx.compose.runtime.MutableState
import com.cysarel.app.app.runtime.CalbankAppRuntime

internal suspend fun accountDeletionAction(
    runtime: CalbankAppRuntime,
    actionStatus: MutableState<String>,
    isRequestingAccountDeletion: MutableState<Boolean>,
    showAccountDeletionConfirmation: MutableState<Boolean>,
    accountDeletionConfirmationText: MutableState<String>
) {
    val result = runtime.requestAccountDeletion()
    actionStatus.value = result.userMessage
    // Cleared only once the suspended request has returned a result.
    isRequestingAccountDeletion.value = false
    showAccountDeletionConfirmation.value = false
    accountDeletionConfirmationText.value = ""
}
