package com.cysarel.app.data.settings

import android.content.Context

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

import com.cysarel.app.domain.trends.TrendCardMode

/**
 * Declared once at top level. DataStore fails if two instances open the same file at once.
 */
internal val Context.calbankSettingsDataStore: DataStore<Preferences> by preferencesDataStore(name = "calbank_settings")

/**
 * These strings are what gets persisted. Changing one orphans saved values, while renaming the
 * enum constants does not.
 */
internal val TrendCardMode.storageValue: String
    get() =
        when (this) {
            TrendCardMode.Separate -> "separate"
            TrendCardMode.Combined -> "combined"
        }
