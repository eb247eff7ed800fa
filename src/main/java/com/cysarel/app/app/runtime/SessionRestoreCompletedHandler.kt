/*
 * Builds a suspend callback that runs this runtime's session restore handling each time it is
 * invoked.
 */
package com.cysarel.app.app.runtime

internal fun CalbankAppRuntime.sessionRestoreCompletedHandler(): suspend () -> Unit = { handleSessionRestore() }
