/*
 * Passes the stored message to the result callback on every call.
 */
package com.cysarel.app.app.runtime

internal class CalbankAppRuntimeRefreshHealthConnectProfile(
    private val onResult: (String) -> Unit,
    private val message: String,
) {

    operator fun invoke() {
        onResult(message)
    }
}
