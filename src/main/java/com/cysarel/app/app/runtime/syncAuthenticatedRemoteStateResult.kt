/*
 * Passes the remote sync result's user message to the callback.
 */
package com.cysarel.app.app.runtime

internal fun syncAuthenticatedRemoteStateResult(
    result: AuthenticatedRemoteSyncResult,
    onResult: (String) -> Unit,
) {
    onResult(result.userMessage)
}
