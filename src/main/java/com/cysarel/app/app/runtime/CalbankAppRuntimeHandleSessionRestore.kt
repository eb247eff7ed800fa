/*
 * Gives a session-restore entry point whose body does no work.
 */
package com.cysarel.app.app.runtime

object CalbankAppRuntimeHandleSessionRestore {
    fun handleSessionRestore() {
    }
}
