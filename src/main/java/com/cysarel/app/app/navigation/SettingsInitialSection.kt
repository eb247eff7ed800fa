package com.cysarel.app.app.navigation

/** Settings section that should be visible when settings opens. */
enum class SettingsInitialSection {
    /** Show the top of the settings page. */
    Top,

    /** Reveal the version section. */
    Version
}
