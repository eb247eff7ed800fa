/*
 * Main-tab areas that launch an entry setup flow, recorded in AppEntryFlowPlan.caller.
 */
package com.cysarel.app.features.entry

enum class AppEntryCaller {
    Profile,
    Settings,
    BodyHealth,
    Trends,
}
