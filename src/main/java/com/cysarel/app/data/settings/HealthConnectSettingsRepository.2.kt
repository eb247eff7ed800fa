package com.cysarel.app.data.settings

import android.content.Context

import androidx.datastore.preferences.preferencesDataStore

/**
 * The name is the on-disk file; renaming it leaves previously saved settings behind.
 */
private val Context.healthConnectSettingsDataStore by preferencesDataStore(
    name = "health_connect_settings",
)
