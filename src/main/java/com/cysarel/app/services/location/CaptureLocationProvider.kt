package com.cysarel.app.services.location

import android.location.Location

/**
 * Provides the most suitable fresh fix available at capture time.
 */
interface CaptureLocationProvider {
    fun refresh()

    /**
     * Returns null when no fix passes the provider's freshness policy.
     */
    fun locationForCapture(): Location?
}
