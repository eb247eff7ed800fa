/*
 * How a finished flow exits: into main tabs, or back to the caller.
 */
package com.cysarel.app.features.entry

enum class AppEntryCompletionBehavior {
    EnterMainTabs,
    DismissToCaller,
}
