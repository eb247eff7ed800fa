/*
 * Lists the actions the scale presentation can offer as its button.
 */
package com.cysarel.app.features.workspace

enum class WorkspaceScalePrimaryAction {
    Tare,
    Connect,
    Retry,
    StopScan,
}
