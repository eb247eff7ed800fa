/*
 * Signs out through the runtime, turns the outcome into a status message, then closes the sign-out
 * confirmation dialog.
 */
package com.cysarel.app.features.settings

import androidx.compose.runtime.MutableState
import com.cysarel.app.app.runtime.CalbankAppRuntime

internal suspend fun signOutAction(
    runtime: CalbankAppRuntime,
    actionStatus: MutableState<String>,
    showSignOutConfirmation: MutableState<Boolean>
) {
    val result = runtime.explicitSignOut()
    // A null result means sign-out is unsupported, and a non-null remoteFailure means only the
    // local session ended.
    actionStatus.value = when {
        result == null -> "Sign out is unavailable in this Android build"
        result.remoteFailure == null -> "Signed out"
        else -> "Signed out locally; remote session revocation failed: ${result.remoteFailure}"
    }
    showSignOutConfirmation.value = false
}
