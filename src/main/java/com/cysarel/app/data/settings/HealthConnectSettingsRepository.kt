/*
 * Keeps per-owner Health Connect flags as booleans in a Preferences DataStore, with every key
 * prefixed by a normalized owner id. settings turns each DataStore emission into a
 * HealthConnectOwnerSettings for one owner, and reads any missing key as false. ensureDefaults
 * writes false for absent keys and then returns the stored state. update reads, transforms and
 * rewrites all six flags inside one edit. Each public method builds OwnerKeys first, so a blank
 * owner id throws IllegalArgumentException before storage is touched.
 */
package com.cysarel.app.data.settings

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.preferencesDataStore
import com.cysarel.app.domain.health.HealthConnectOwnerSettings
import com.cysarel.app.domain.health.HealthConnectOwnerSettingsStore
import java.util.Locale
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

class HealthConnectSettingsRepository private constructor(
    private val dataStore: DataStore<Preferences>,
) : HealthConnectOwnerSettingsStore {
    /**
     * Builds the store from applicationContext, so the extension-property DataStore is tied to the
     * application rather than the passed context.
     */
    constructor(context: Context) : this(context.applicationContext.healthConnectSettingsDataStore)

    override fun settings(ownerUserId: String): Flow<HealthConnectOwnerSettings> {
        val keys = OwnerKeys(ownerUserId)
        // Emits again on any DataStore change, including other owners' keys, so collectors can
        // receive repeated equal values.
        return dataStore.data.map { preferences -> readSettings(preferences, keys) }
    }

    override suspend fun ensureDefaults(ownerUserId: String): HealthConnectOwnerSettings {
        val keys = OwnerKeys(ownerUserId)
        // Writes only keys that are absent, so existing choices are kept and repeat calls change
        // nothing.
        dataStore.edit { preferences ->
            if (preferences[keys.consentReviewed] == null) {
                preferences[keys.consentReviewed] = false
            }
            if (preferences[keys.syncEnabled] == null) {
                preferences[keys.syncEnabled] = false
            }
            if (preferences[keys.nutritionImportEnabled] == null) {
                preferences[keys.nutritionImportEnabled] = false
            }
            if (preferences[keys.nutritionExportEnabled] == null) {
                preferences[keys.nutritionExportEnabled] = false
            }
            if (preferences[keys.trendsConnectPromptDismissed] == null) {
                preferences[keys.trendsConnectPromptDismissed] = false
            }
            if (preferences[keys.permissionRecoveryRequired] == null) {
                preferences[keys.permissionRecoveryRequired] = false
            }
        }
        // Runs after edit has completed, so the first emission already includes the defaults just
        // written.
        return settings(ownerUserId).first()
    }

    override suspend fun update(
        ownerUserId: String,
        transform: (HealthConnectOwnerSettings) -> HealthConnectOwnerSettings,
    ): HealthConnectOwnerSettings {
        val keys = OwnerKeys(ownerUserId)
        // This placeholder is always replaced inside edit. If transform throws, the edit is
        // abandoned, nothing is written and the exception propagates.
        var updated = HealthConnectOwnerSettings.defaults
        dataStore.edit { preferences ->
            updated = transform(readSettings(preferences, keys))
            // Writes every flag, even unchanged ones, so after an update all six keys exist for
            // this owner.
            preferences[keys.consentReviewed] = updated.consentReviewed
            preferences[keys.syncEnabled] = updated.syncEnabled
            preferences[keys.nutritionImportEnabled] = updated.nutritionImportEnabled
            preferences[keys.nutritionExportEnabled] = updated.nutritionExportEnabled
            preferences[keys.trendsConnectPromptDismissed] = updated.trendsConnectPromptDismissed
            preferences[keys.permissionRecoveryRequired] = updated.permissionRecoveryRequired
        }
        return updated
    }

    /**
     * Absent keys read as false, the same value ensureDefaults stores, so results are identical
     * before and after defaults are written.
     */
    private fun readSettings(preferences: Preferences, keys: OwnerKeys): HealthConnectOwnerSettings =
        HealthConnectOwnerSettings(
            consentReviewed = preferences[keys.consentReviewed] ?: false,
            syncEnabled = preferences[keys.syncEnabled] ?: false,
            nutritionImportEnabled = preferences[keys.nutritionImportEnabled] ?: false,
            nutritionExportEnabled = preferences[keys.nutritionExportEnabled] ?: false,
            trendsConnectPromptDismissed = preferences[keys.trendsConnectPromptDismissed] ?: false,
            permissionRecoveryRequired = preferences[keys.permissionRecoveryRequired] ?: false,
        )

    // Preference keys scoped to one normalized owner id.
    private class OwnerKeys(ownerUserId: String) {
        // Trimming and lowercasing make " UserA " and "usera" share keys such as
        // "owner.usera.sync_enabled". Locale.US keeps the lowercasing independent of the device
        // locale.
        private val owner = ownerUserId.trim().lowercase(Locale.US).also {
            require(it.isNotBlank()) { "ownerUserId must not be blank" }
        }

        val consentReviewed = booleanPreferencesKey("owner.$owner.consent_reviewed")
        val syncEnabled = booleanPreferencesKey("owner.$owner.sync_enabled")
        val nutritionImportEnabled = booleanPreferencesKey("owner.$owner.nutrition_import_enabled")
        val nutritionExportEnabled = booleanPreferencesKey("owner.$owner.nutrition_export_enabled")
        // The stored name differs from the property name, and changing either string would stop
        // existing values from being found.
        val trendsConnectPromptDismissed = booleanPreferencesKey("owner.$owner.trends_link_prompt_dismissed")
        val permissionRecoveryRequired = booleanPreferencesKey("owner.$owner.permission_recovery_required")
    }

    companion object {
        /**
         * Lets callers supply their own DataStore instead of the Context-backed one.
         */
        fun fromDataStore(dataStore: DataStore<Preferences>): HealthConnectSettingsRepository =
            HealthConnectSettingsRepository(dataStore)
    }
}

/**
 * The delegate hands out one DataStore per process for the "health_connect_settings" file.
 */
private val Context.healthConnectSettingsDataStore by preferencesDataStore(
    name = "health_connect_settings",
)
