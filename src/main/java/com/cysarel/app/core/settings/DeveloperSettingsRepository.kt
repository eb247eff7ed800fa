/*
 * Persists DeveloperSettings in a Preferences DataStore and exposes them as a Flow. Reads map each
 * preferences snapshot to a DeveloperSettings, normalizing both URL fields and treating any
 * missing flag as false. ensureDefaults rewrites the URL fields in cleaned form, writes defaults
 * for absent flags, then returns the first emission. The other methods each change one key inside
 * an atomic edit, and every change reaches collectors of settings through the same store.
 */
package com.cysarel.app.core.settings

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/**
 * The preferencesDataStore delegate yields one DataStore per name for the process. Keeping it
 * top-level and reading it through applicationContext means several repository instances share one
 * store instead of opening the same file twice, which DataStore rejects.
 */
private val Context.calbankDeveloperSettingsDataStore: DataStore<Preferences> by preferencesDataStore(
    name = "calbank_developer_settings",
)

class DeveloperSettingsRepository(context: Context) {
    // These key strings are what is written on disk. Renaming one makes its stored value
    // unreachable, and the setting then reads as its fallback.
    private object Keys {
        val backendBaseUrlSelection = stringPreferencesKey("debug.backendBaseURLSelection")
        val backendCustomBaseUrl = stringPreferencesKey("debug.backendCustomBaseURL")
        val showAchievementsDemosEntry = booleanPreferencesKey("debug.showAchievementsDemosEntry")
        val showAchievementsDeveloperSettingsEntry =
            booleanPreferencesKey("debug.showAchievementsDeveloperSettingsEntry")
        val manualWeightInputEnabled = booleanPreferencesKey("debug.manualWeightInputEnabled")
        val immediateRecognizeWeightedPhotos =
            booleanPreferencesKey("debug.immediateRecognizeWeightedPhotos")
        val showMyDayTopBar = booleanPreferencesKey("debug.showMyDayTopBar")
        val showMyDayAnalysisDiagnostics =
            booleanPreferencesKey("debug.showMyDayAnalysisDiagnostics")
        val showWorkspaceDebugButton = booleanPreferencesKey("debug.showWorkspaceDebugButton")
        val showPendingSyncIndicators = booleanPreferencesKey("debug.showPendingSyncIndicators")
    }

    // Using applicationContext keeps the store from holding on to an Activity passed in as
    // context.
    private val dataStore: DataStore<Preferences> =
        context.applicationContext.calbankDeveloperSettingsDataStore

    // Both URL values are normalized on every read, so an invalid or unlisted value written by any
    // path still arrives as "", and an absent boolean arrives as false. Each collector gets a new
    // value whenever the store changes.
    val settings: Flow<DeveloperSettings> = dataStore.data.map { preferences ->
        DeveloperSettings(
            backendBaseUrlSelection = DeveloperSettings.normalizeSelection(
                preferences[Keys.backendBaseUrlSelection].orEmpty()
            ),
            backendCustomBaseUrl = DeveloperSettings.normalizeBaseUrl(
                preferences[Keys.backendCustomBaseUrl].orEmpty()
            ),
            showAchievementsDemosEntry = preferences[Keys.showAchievementsDemosEntry] ?: false,
            showAchievementsDeveloperSettingsEntry =
                preferences[Keys.showAchievementsDeveloperSettingsEntry] ?: false,
            manualWeightInputEnabled = preferences[Keys.manualWeightInputEnabled] ?: false,
            immediateRecognizeWeightedPhotos =
                preferences[Keys.immediateRecognizeWeightedPhotos] ?: false,
            showMyDayTopBar = preferences[Keys.showMyDayTopBar] ?: false,
            showMyDayAnalysisDiagnostics =
                preferences[Keys.showMyDayAnalysisDiagnostics] ?: false,
            showWorkspaceDebugButton =
                preferences[Keys.showWorkspaceDebugButton] ?: false,
            showPendingSyncIndicators =
                preferences[Keys.showPendingSyncIndicators] ?: false,
        )
    }

    // Normalizes the stored URLs, fills in missing flags and returns the resulting settings.
    suspend fun ensureDefaults(): DeveloperSettings {
        // This is one transactional edit. The two URL keys are always rewritten in normalized
        // form, while each flag is written only when absent, so values the user already toggled
        // are kept.
        dataStore.edit { preferences ->
            preferences[Keys.backendBaseUrlSelection] = DeveloperSettings.normalizeSelection(
                preferences[Keys.backendBaseUrlSelection] ?: DeveloperSettings.defaults.backendBaseUrlSelection
            )
            preferences[Keys.backendCustomBaseUrl] = DeveloperSettings.normalizeBaseUrl(
                preferences[Keys.backendCustomBaseUrl] ?: DeveloperSettings.defaults.backendCustomBaseUrl
            )
            if (preferences[Keys.showAchievementsDemosEntry] == null) {
                preferences[Keys.showAchievementsDemosEntry] =
                    DeveloperSettings.defaults.showAchievementsDemosEntry
            }
            if (preferences[Keys.showAchievementsDeveloperSettingsEntry] == null) {
                preferences[Keys.showAchievementsDeveloperSettingsEntry] =
                    DeveloperSettings.defaults.showAchievementsDeveloperSettingsEntry
            }
            if (preferences[Keys.manualWeightInputEnabled] == null) {
                preferences[Keys.manualWeightInputEnabled] =
                    DeveloperSettings.defaults.manualWeightInputEnabled
            }
            if (preferences[Keys.immediateRecognizeWeightedPhotos] == null) {
                preferences[Keys.immediateRecognizeWeightedPhotos] =
                    DeveloperSettings.defaults.immediateRecognizeWeightedPhotos
            }
            if (preferences[Keys.showMyDayTopBar] == null) {
                preferences[Keys.showMyDayTopBar] =
                    DeveloperSettings.defaults.showMyDayTopBar
            }
            if (preferences[Keys.showMyDayAnalysisDiagnostics] == null) {
                preferences[Keys.showMyDayAnalysisDiagnostics] =
                    DeveloperSettings.defaults.showMyDayAnalysisDiagnostics
            }
            if (preferences[Keys.showPendingSyncIndicators] == null) {
                preferences[Keys.showPendingSyncIndicators] = false
            }
            if (preferences[Keys.showWorkspaceDebugButton] == null) {
                preferences[Keys.showWorkspaceDebugButton] =
                    DeveloperSettings.defaults.showWorkspaceDebugButton
            }
        }
        // This runs after edit has completed, so the returned settings include the values just
        // written.
        return settings.first()
    }

    // Input that is neither "custom" nor a preset after normalizing is stored as "", which later
    // resolves to the primary URL.
    suspend fun selectPresetBackendUrl(url: String) {
        dataStore.edit { preferences ->
            preferences[Keys.backendBaseUrlSelection] = DeveloperSettings.normalizeSelection(url)
        }
    }

    // The read and the write happen in the same edit block, so two quick toggles cannot both read
    // the old value. An absent key counts as false, so the first toggle stores true.
    suspend fun toggleDemosEntry() {
        dataStore.edit { preferences ->
            preferences[Keys.showAchievementsDemosEntry] =
                !(preferences[Keys.showAchievementsDemosEntry] ?: false)
        }
    }

    suspend fun toggleDeveloperSettingsEntry() {
        dataStore.edit { preferences ->
            preferences[Keys.showAchievementsDeveloperSettingsEntry] =
                !(preferences[Keys.showAchievementsDeveloperSettingsEntry] ?: false)
        }
    }

    suspend fun toggleManualWeightInput() {
        dataStore.edit { preferences ->
            preferences[Keys.manualWeightInputEnabled] =
                !(preferences[Keys.manualWeightInputEnabled] ?: false)
        }
    }

    suspend fun toggleImmediateRecognizeWeightedPhotos() {
        dataStore.edit { preferences ->
            preferences[Keys.immediateRecognizeWeightedPhotos] =
                !(preferences[Keys.immediateRecognizeWeightedPhotos] ?: false)
        }
    }

    // Each toggle repeats the same read-negate-write edit for its own key and returns nothing;
    // callers see the result through settings.
    suspend fun toggleMyDayTopBar() {
        dataStore.edit { preferences ->
            preferences[Keys.showMyDayTopBar] =
                !(preferences[Keys.showMyDayTopBar] ?: false)
        }
    }

    suspend fun toggleMyDayAnalysisDiagnostics() {
        dataStore.edit { preferences ->
            preferences[Keys.showMyDayAnalysisDiagnostics] =
                !(preferences[Keys.showMyDayAnalysisDiagnostics] ?: false)
        }
    }

    suspend fun toggleWorkspaceDebugButton() {
        dataStore.edit { preferences ->
            preferences[Keys.showWorkspaceDebugButton] =
                !(preferences[Keys.showWorkspaceDebugButton] ?: false)
        }
    }

    // Unlike the other flags, this one has a constructor default of false, so code that builds
    // DeveloperSettings directly may omit it.
    suspend fun togglePendingSyncIndicators() {
        dataStore.edit { preferences ->
            preferences[Keys.showPendingSyncIndicators] =
                !(preferences[Keys.showPendingSyncIndicators] ?: false)
        }
    }
}
