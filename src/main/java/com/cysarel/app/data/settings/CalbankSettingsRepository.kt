/*
 * Persists app settings in a Preferences DataStore and exposes them as a Flow of CalbankSettings.
 * Every read goes through readSettings, which fills missing keys from CalbankSettings.Defaults and
 * normalizes strings and the column count, so consumers see only accepted values. Setters run the
 * same normalizers before writing, so the read and write paths agree on the allowed forms.
 * ensureDefaults writes missing keys and rewrites some stored values, then returns the first
 * emitted snapshot. The Keys object holds the persisted key names that tie stored data to each
 * field.
 */
package com.cysarel.app.data.settings

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey as booleanKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey as intKey
import androidx.datastore.preferences.core.stringPreferencesKey as stringKey
import androidx.datastore.preferences.preferencesDataStore
import com.cysarel.app.domain.trends.TrendCardMode
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/**
 * The preferencesDataStore delegate keeps one DataStore per process for the file
 * "calbank_settings"; any other code that opens the same file name would conflict with it.
 */
internal val Context.calbankSettingsDataStore: DataStore<Preferences> by preferencesDataStore(name = "calbank_settings")

/**
 * These strings are what gets persisted, and normalizeTrendCardMode compares against them, so
 * changing one would make previously stored values read back as Combined.
 */
internal val TrendCardMode.storageValue: String
    get() =
        when (this) {
            TrendCardMode.Separate -> "separate"
            TrendCardMode.Combined -> "combined"
        }

class CalbankSettingsRepository private constructor(
    private val dataStore: DataStore<Preferences>
) {
    /**
     * Uses the application context so the DataStore never holds on to a shorter-lived context such
     * as an Activity.
     */
    constructor(context: Context) : this(context.applicationContext.calbankSettingsDataStore)

    /**
     * Emits a fresh, normalized snapshot after every committed edit, including edits made by
     * ensureDefaults.
     */
    val settings: Flow<CalbankSettings> = dataStore.data.map { preferences ->
        readSettings(preferences)
    }

    // Writes defaults for missing keys and normalizes some stored values, then returns the current settings.
    suspend fun ensureDefaults(): CalbankSettings {
        dataStore.edit { preferences ->
            if (preferences[Keys.showDateAtTop] == null) {
                preferences[Keys.showDateAtTop] = CalbankSettings.Defaults.showDateAtTop
            }

            if (preferences[Keys.showDayWeekMonthTabs] == null) {
                preferences[Keys.showDayWeekMonthTabs] =
                    CalbankSettings.Defaults.showDayWeekMonthTabs
            }

            if (preferences[Keys.measurementUnitsMode] == null) {
                preferences[Keys.measurementUnitsMode] =
                    CalbankSettings.Defaults.measurementUnitsMode
            }

            // A stored value is rewritten in its normalized form, for example "KJ" becomes "kJ",
            // while anything that is not a kilojoule spelling becomes "kcal".
            if (preferences[Keys.energyDisplayUnit] == null) {
                preferences[Keys.energyDisplayUnit] = CalbankSettings.Defaults.energyDisplayUnit
            } else {
                preferences[Keys.energyDisplayUnit] =
                    normalizeEnergyDisplayUnit(preferences[Keys.energyDisplayUnit])
            }

            if (preferences[Keys.foodAnalysisResponseLanguage] == null) {
                preferences[Keys.foodAnalysisResponseLanguage] =
                    CalbankSettings.Defaults.foodAnalysisResponseLanguage
            }

            if (preferences[Keys.workspaceColumns] == null) {
                preferences[Keys.workspaceColumns] = CalbankSettings.Defaults.workspaceColumns
            } else {
                // An out-of-range stored count is persisted clamped, for example 7 becomes 5.
                preferences[Keys.workspaceColumns] = clampWorkspaceColumns(
                    preferences[Keys.workspaceColumns] ?: CalbankSettings.Defaults.workspaceColumns
                )
            }

            if (preferences[Keys.autoSaveCameraPhotos] == null) {
                preferences[Keys.autoSaveCameraPhotos] =
                    CalbankSettings.Defaults.autoSaveCameraPhotosToAlbum
            }

            if (preferences[Keys.autoCollapseMyDayCards] == null) {
                preferences[Keys.autoCollapseMyDayCards] =
                    CalbankSettings.Defaults.autoCollapseMyDayCards
            }

            if (preferences[Keys.trendCardMode] == null) {
                preferences[Keys.trendCardMode] =
                    CalbankSettings.Defaults.trendCardMode.storageValue
            } else {
                // Round-trips through the enum, so " SEPARATE " is stored as "separate" and any
                // unknown text is stored as "combined".
                preferences[Keys.trendCardMode] =
                    normalizeTrendCardMode(preferences[Keys.trendCardMode]).storageValue
            }
        }

        // edit returns only after the write is committed, so this first emission already reflects
        // the defaults and normalizations written above.
        return settings.first()
    }

    /**
     * Boolean setters store the value as given; each edit is one atomic read-modify-write.
     */
    suspend fun setShowDateAtTop(value: Boolean) {
        dataStore.edit { preferences ->
            preferences[Keys.showDateAtTop] = value
        }
    }

    suspend fun setShowDayWeekMonthTabs(value: Boolean) {
        dataStore.edit { preferences ->
            preferences[Keys.showDayWeekMonthTabs] = value
        }
    }

    /**
     * For example, 1 is stored as 3.
     */
    suspend fun setWorkspaceColumns(value: Int) {
        dataStore.edit { preferences ->
            preferences[Keys.workspaceColumns] = clampWorkspaceColumns(value)
        }
    }

    /**
     * Unrecognized input is stored as "followRegion", not rejected.
     */
    suspend fun setMeasurementUnitsMode(value: String) {
        dataStore.edit { preferences ->
            preferences[Keys.measurementUnitsMode] = normalizeMeasurementUnits(value)
        }
    }

    suspend fun setEnergyDisplayUnit(value: String) {
        dataStore.edit { preferences ->
            preferences[Keys.energyDisplayUnit] = normalizeEnergyDisplayUnit(value)
        }
    }

    suspend fun setFoodAnalysisResponseLanguage(value: String) {
        dataStore.edit { preferences ->
            preferences[Keys.foodAnalysisResponseLanguage] = normalizeFoodAnalysisLanguage(value)
        }
    }

    suspend fun setAutoCollapseMyDayCards(value: Boolean) {
        dataStore.edit { preferences ->
            preferences[Keys.autoCollapseMyDayCards] = value
        }
    }

    suspend fun setAutoSaveCameraPhotosToAlbum(value: Boolean) {
        dataStore.edit { preferences ->
            preferences[Keys.autoSaveCameraPhotos] = value
        }
    }

    suspend fun setTrendCardMode(value: TrendCardMode) {
        dataStore.edit { preferences ->
            preferences[Keys.trendCardMode] = value.storageValue
        }
    }

    /**
     * Missing booleans and columns fall back to Defaults; strings and the trend mode go through
     * their normalizers even when missing, because each normalizer maps null to its default.
     */
    private fun readSettings(preferences: Preferences): CalbankSettings {
        return CalbankSettings(
            showDateAtTop = preferences[Keys.showDateAtTop]
                ?: CalbankSettings.Defaults.showDateAtTop,
            showDayWeekMonthTabs = preferences[Keys.showDayWeekMonthTabs]
                ?: CalbankSettings.Defaults.showDayWeekMonthTabs,
            measurementUnitsMode = normalizeMeasurementUnits(preferences[Keys.measurementUnitsMode]),
            energyDisplayUnit = normalizeEnergyDisplayUnit(preferences[Keys.energyDisplayUnit]),
            foodAnalysisResponseLanguage =
                normalizeFoodAnalysisLanguage(preferences[Keys.foodAnalysisResponseLanguage]),
            workspaceColumns = clampWorkspaceColumns(
                preferences[Keys.workspaceColumns] ?: CalbankSettings.Defaults.workspaceColumns
            ),
            autoSaveCameraPhotosToAlbum = preferences[Keys.autoSaveCameraPhotos]
                ?: CalbankSettings.Defaults.autoSaveCameraPhotosToAlbum,
            autoCollapseMyDayCards = preferences[Keys.autoCollapseMyDayCards]
                ?: CalbankSettings.Defaults.autoCollapseMyDayCards,
            trendCardMode = normalizeTrendCardMode(preferences[Keys.trendCardMode])
        )
    }

    private fun normalizeMeasurementUnits(value: String?): String {
        // Underscores become hyphens before matching, so "Follow_Region" matches as
        // "follow-region"; the stored "followRegion" lowercases to "followregion", which is why
        // that spelling is listed and round-trips unchanged.
        return when (value?.trim()?.replace("_", "-")?.lowercase()) {
            "metric" -> "metric"
            "imperial" -> "imperial"
            "follow-region", "followregion", "system", "auto" -> "followRegion"
            else -> CalbankSettings.Defaults.measurementUnitsMode
        }
    }

    private fun normalizeEnergyDisplayUnit(value: String?): String {
        // Only kilojoule spellings survive, for example "KiloJoules" becomes "kJ"; everything
        // else, including null and "kcal", becomes "kcal".
        return when (value?.trim()?.lowercase()) {
            "kj", "kilojoule", "kilojoules" -> "kJ"
            else -> CalbankSettings.Defaults.energyDisplayUnit
        }
    }

    /**
     * Null or blank input gives "en"; other values are lowercased with underscores turned into
     * hyphens before the prefix checks.
     */
    private fun normalizeFoodAnalysisLanguage(value: String?): String {
        val normalized = value
            ?.trim()
            ?.replace("_", "-")
            ?.lowercase()
            ?.takeIf { it.isNotBlank() }
            ?: return CalbankSettings.Defaults.foodAnalysisResponseLanguage

        // "zh_TW" becomes "zh-tw" and then "zh-hans", and "en-US" becomes "en"; any other tag such
        // as "fr-CA" is kept in its normalized form "fr-ca".
        return when {
            normalized == "zh" || normalized.startsWith("zh-") -> "zh-hans"
            normalized == "en" || normalized.startsWith("en-") -> "en"
            else -> normalized
        }
    }

    private fun normalizeTrendCardMode(value: String?): TrendCardMode {
        // Only "separate", in any case and with surrounding spaces, selects Separate; null and
        // every other value select Combined.
        return when (value?.trim()?.lowercase()) {
            TrendCardMode.Separate.storageValue -> TrendCardMode.Separate
            else -> TrendCardMode.Combined
        }
    }

    /**
     * Keeps the column count within 3..5, for example 2 becomes 3 and 9 becomes 5.
     */
    private fun clampWorkspaceColumns(value: Int): Int = value.coerceIn(3, 5)

    /**
     * These name strings are the persisted keys, and some differ from the property names, such as
     * measurementUnitsMode stored under "settings.measurementUnitsPreference". Renaming a string
     * would orphan existing stored values, and the reads would fall back to defaults.
     */
    private object Keys {
        val showDateAtTop = booleanKey("settings.showDateAtTop")
        val showDayWeekMonthTabs = booleanKey("settings.showDayWeekMonthTabs")
        val measurementUnitsMode = stringKey("settings.measurementUnitsPreference")
        val energyDisplayUnit = stringKey("settings.energyDisplayUnit")
        val foodAnalysisResponseLanguage = stringKey("debug.foodAnalysisResponseLanguage")
        val workspaceColumns = intKey("debug.workspaceColumns")
        val autoSaveCameraPhotos =
            booleanKey("debug.autoSaveEmbeddedCameraPhotosToAlbum")
        val autoCollapseMyDayCards = booleanKey("settings.myDay.autoCollapseCards")
        val trendCardMode = stringKey("settings.trends.cardMode")
    }

    companion object {
        /**
         * Builds a repository over any supplied Preferences DataStore, bypassing the
         * Context-backed "calbank_settings" store.
         */
        fun fromDataStore(dataStore: DataStore<Preferences>): CalbankSettingsRepository {
            return CalbankSettingsRepository(dataStore)
        }
    }
}
