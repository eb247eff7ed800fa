/*
 * Models the developer-only switches and a backend URL choice, and cleans raw URL text into values
 * the rest of the code can rely on. Stored strings pass through normalizeSelection or
 * normalizeBaseUrl before landing here, and effectiveBackendUrl resolves them to one address: the
 * custom URL first, then a preset, then the primary default.
 */
package com.cysarel.app.core.settings

import java.net.URI

data class DeveloperSettings(
    val backendBaseUrlSelection: String,
    val backendCustomBaseUrl: String,
    val showAchievementsDemosEntry: Boolean,
    val showAchievementsDeveloperSettingsEntry: Boolean,
    val manualWeightInputEnabled: Boolean,
    val immediateRecognizeWeightedPhotos: Boolean,
    val showMyDayTopBar: Boolean,
    val showMyDayAnalysisDiagnostics: Boolean,
    val showWorkspaceDebugButton: Boolean,
    val showPendingSyncIndicators: Boolean = false,
) {
    /**
     * The selection decides the result. "custom" uses the custom URL, or a placeholder label when
     * that URL is empty or invalid. Any other non-blank selection is normalized, so one that fails
     * the scheme-and-host check yields "". A blank selection, as in defaults, means
     * PrimaryBaseUrl.
     */
    val effectiveBackendUrl: String
        get() = when {
            backendBaseUrlSelection == CustomSelectionRawValue -> {
                normalizeBaseUrl(backendCustomBaseUrl).ifBlank { "<custom url not set>" }
            }
            backendBaseUrlSelection.isNotBlank() -> {
                normalizeBaseUrl(backendBaseUrlSelection)
            }
            else -> {
                PrimaryBaseUrl
            }
        }

    companion object {
        const val PrimaryBaseUrl = "https://api.primary.example"
        const val SecondaryBaseUrl = "https://backend.secondary.example"
        const val CustomSelectionRawValue = "custom"
        const val LocalNetworkBaseUrl = "http://192.168.31.202:8209"
        const val LocalhostBaseUrl = "http://localhost:8209"

        val PresetBackendUrls = listOf(
            PrimaryBaseUrl,
            SecondaryBaseUrl,
            LocalNetworkBaseUrl,
            LocalhostBaseUrl,
        )

        /**
         * Every flag is off and both URL fields are empty here, so a fresh install resolves to
         * PrimaryBaseUrl.
         */
        val defaults = DeveloperSettings(
            backendBaseUrlSelection = "",
            backendCustomBaseUrl = "",
            showAchievementsDemosEntry = false,
            showAchievementsDeveloperSettingsEntry = false,
            manualWeightInputEnabled = false,
            immediateRecognizeWeightedPhotos = false,
            showMyDayTopBar = false,
            showMyDayAnalysisDiagnostics = false,
            showWorkspaceDebugButton = false,
        )

        // Returns the trimmed URL only if it has an http(s) scheme and a host; otherwise "".
        fun normalizeBaseUrl(raw: String): String {
            val candidate = raw.trim().trimEnd('/')
            if (candidate.isBlank()) return ""

            // URI throws on malformed text, and runCatching turns that into "" instead of an
            // exception.
            return runCatching {
                val uri = URI(candidate)
                val scheme = uri.scheme?.lowercase()
                val host = uri.host
                if ((scheme == "http" || scheme == "https") && !host.isNullOrBlank()) {
                    candidate
                } else {
                    ""
                }
            }.getOrDefault("")
        }

        /**
         * Keeps "custom" exactly, case-sensitive, or a normalized URL that equals one of the four
         * presets. Anything else, including a valid but unlisted URL, becomes "", which
         * effectiveBackendUrl treats as the primary URL.
         */
        fun normalizeSelection(raw: String): String {
            val candidate = raw.trim()
            return when {
                candidate == CustomSelectionRawValue -> candidate
                PresetBackendUrls.contains(normalizeBaseUrl(candidate)) -> normalizeBaseUrl(candidate)
                else -> ""
            }
        }
    }
}
