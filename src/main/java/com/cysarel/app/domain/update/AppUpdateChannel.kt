/*
 * Update channels chosen from a build configuration string, each carrying labels for a settings
 * screen.
 */
package com.cysarel.app.domain.update

enum class AppUpdateChannel(
    val buildValue: String,
    val settingsTitle: String?,
    val settingsLabel: String,
) {
    Development(
        buildValue = "dev",
        settingsTitle = "Development updates",
        settingsLabel = "Development",
    ),
    Stable(
        buildValue = "stable",
        settingsTitle = "App updates",
        settingsLabel = "Stable",
    );

    /**
     * True for both current entries, since each sets a non-null title.
     */
    val showsSettingsSection: Boolean
        get() = settingsTitle != null

    companion object {
        /**
         * Trims and lowercases the input, so " Stable " resolves to Stable; an unknown value
         * throws IllegalArgumentException.
         */
        fun fromBuildValue(value: String): AppUpdateChannel {
            val normalized = value.trim().lowercase()
            return entries.firstOrNull { it.buildValue == normalized }
                ?: throw IllegalArgumentException("Unsupported Android update channel: $value")
        }
    }
}
