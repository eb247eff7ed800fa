package com.cysarel.app.data.settings

import android.content.Context

import androidx.datastore.preferences.preferencesDataStore

/**
 * A separate file name keeps these preferences apart from other settings stores.
 */
private val Context.trendsMockDataSettingsStore by preferencesDataStore(
    name = "trends_mock_data_settings",
)
