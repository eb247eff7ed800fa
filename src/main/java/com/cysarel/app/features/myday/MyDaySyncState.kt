/*
 * Closed set of sync outcomes: fixed states, plus a failure carrying a message and a partial
 * failure listing capability names.
 */
package com.cysarel.app.features.myday

internal sealed interface MyDaySyncState {
    data object Idle : MyDaySyncState

    data object Refreshing : MyDaySyncState

    data object Succeeded : MyDaySyncState

    data object Unauthenticated : MyDaySyncState

    data object Unavailable : MyDaySyncState

    data class PartiallyFailed(val capabilities: List<String>) : MyDaySyncState

    data class Failed(val message: String) : MyDaySyncState
}
