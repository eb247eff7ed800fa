/*
 * Keeps one recent, in-range location fix so capture code can read it without waiting on the
 * platform. refresh reads the last known fix of each enabled provider, keeps the newest one if it
 * passes isUsable, and stores a copy. locationForCapture checks the same rule again when it reads
 * and returns another copy. Nothing is cached until refresh has run.
 */
package com.cysarel.app.services.location

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import androidx.core.content.ContextCompat
import java.time.Clock
import kotlin.time.Duration
import kotlin.time.Duration.Companion.minutes

/** Maintains a policy-valid fix for synchronous capture assembly. */
class CachedCaptureLocationProvider(
    context: Context,
    private val clock: Clock = Clock.systemUTC(),
    private val maxLocationAge: Duration = 2.minutes
) : CaptureLocationProvider {
    private val appContext = context.applicationContext
    private val locationManager = checkNotNull(appContext.getSystemService(LocationManager::class.java))

    /**
     * Volatile so that a fix written by refresh is seen by locationForCapture on another thread.
     */
    @Volatile private var cachedLocation: Location? = null

    override fun refresh() {
        if (!hasLocationPermission) {
            // Clearing the cache when permission is missing means a fix from before a revoked
            // grant is not served later.
            cachedLocation = null
            return
        }
        cachedLocation = newestLastKnownLocation()?.takeIf { it.isUsable() }?.let(::Location)
    }

    /**
     * A fix that was fresh at refresh can go stale before it is read: with the default 2 minutes,
     * a fix 150000 ms old returns null.
     */
    override fun locationForCapture(): Location? =
        cachedLocation?.takeIf { it.isUsable() }?.let(::Location)

    private fun newestLastKnownLocation(): Location? {
        if (!hasLocationPermission) return null
        return enabledProviders()
            .mapNotNull { provider ->
                try {
                    @Suppress("MissingPermission")
                    locationManager.getLastKnownLocation(provider)
                } catch (_: SecurityException) {
                    null
                }
            }
            .maxByOrNull { it.time }
    }

    private fun enabledProviders(): List<String> = runCatching { locationManager.getProviders(true) }.getOrDefault(emptyList())

    private fun Location.isUsable(): Boolean {
        // Clamped at zero, so a fix timestamped later than the clock counts as fresh.
        val ageMillis = (clock.millis() - time).coerceAtLeast(0L)
        return ageMillis <= maxLocationAge.inWholeMilliseconds &&
            latitude in -90.0..90.0 &&
            longitude in -180.0..180.0
    }

    private val hasLocationPermission: Boolean
        get() = ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
}
