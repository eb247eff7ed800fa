/*
 * Hands the chosen workspace column count to the runtime unchecked.
 */
package com.cysarel.app.features.settings

import com.cysarel.app.app.runtime.CalbankAppRuntime

internal fun applyWorkspaceColumns(runtime: CalbankAppRuntime, columns: Int) {
    runtime.setWorkspaceColumns(columns)
}
