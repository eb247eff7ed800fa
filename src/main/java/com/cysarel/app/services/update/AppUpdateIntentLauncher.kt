package com.cysarel.app.services.update

import android.content.Intent

/** Launches intents on behalf of the update installer. */
fun interface AppUpdateIntentLauncher {
    /**
     * Starts the intent; the installer itself holds no Context.
     */
    fun launch(intent: Intent)
}
