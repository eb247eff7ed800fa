/*
 * Wraps the runtime's startup update-prompt dismissal as a plain no-argument function.
 */
package com.cysarel.app.app

import com.cysarel.app.app.runtime.CalbankAppRuntime

internal class DismissStartupAppUpdatePromptAction(
    private val runtime: CalbankAppRuntime,
) : () -> Unit {
    override fun invoke() {
        runtime.dismissStartupAppUpdatePrompt()
    }
}
