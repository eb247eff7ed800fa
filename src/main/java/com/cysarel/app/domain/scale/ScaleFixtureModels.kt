/*
 * Builds fixed, in-memory sample data for the scale screens. Three factories return a new list on
 * every call: connection states for the dashboard, connection states for the device screen, and
 * capture records. A formatting helper turns gram values into text. Nothing here holds state, so
 * callers can change or reorder a returned list without affecting later calls. The same 88.4 g
 * weight appears in every connected or captured fixture, so screens built from different factories
 * show matching numbers.
 */
package com.cysarel.app.domain.scale

import java.util.Locale

/**
 * Returns eleven states with unique ids. Only live-grams and scale-ready allow tare, show a
 * battery at 88 and offer "Tare" as the action. Only connecting and searching are busy. Only
 * bluetooth-unavailable has a null primaryAction, so a screen must handle a state with no button.
 * The nine unconnected states omit batteryPercent and take the constructor's default for it.
 */
fun scaleDashboardFixtureStates(): List<ScaleConnectionFixtureState> =
    listOf(
        ScaleConnectionFixtureState(
            id = "live-grams",
            label = "Live grams",
            guidance = "Live reading. Tare for the next item.",
            primaryAction = "Tare",
            weightGrams = 88.4,
            tareAvailable = true,
            busy = false,
            batteryPercent = 88,
            batteryLabel = "Scale battery 88%",
            scanLabel = "Connected battery",
        ),
        ScaleConnectionFixtureState(
            id = "scale-ready",
            label = "Scale ready",
            guidance = "Empty bowl first, then tare.",
            primaryAction = "Tare",
            weightGrams = 0.0,
            tareAvailable = true,
            busy = false,
            batteryPercent = 88,
            batteryLabel = "Scale battery 88%",
            scanLabel = "Connected battery",
        ),
        ScaleConnectionFixtureState(
            id = "connecting",
            label = "Connecting to scale",
            guidance = "Keep the scale awake nearby.",
            primaryAction = "Connect",
            weightGrams = 0.0,
            tareAvailable = false,
            busy = true,
            batteryLabel = "Scale not connected",
            scanLabel = "Searching",
        ),
        ScaleConnectionFixtureState(
            id = "searching",
            label = "Looking for scale",
            guidance = "Keep the scale awake nearby.",
            primaryAction = "Stop",
            weightGrams = 0.0,
            tareAvailable = false,
            busy = true,
            batteryLabel = "Scale not connected",
            scanLabel = "Searching",
        ),
        ScaleConnectionFixtureState(
            id = "bluetooth-blocked",
            label = "Bluetooth blocked",
            guidance = "Allow Bluetooth in Settings.",
            primaryAction = "Retry",
            weightGrams = 0.0,
            tareAvailable = false,
            busy = false,
            batteryLabel = "Scale not connected",
            scanLabel = "Disconnected",
        ),
        ScaleConnectionFixtureState(
            id = "bluetooth-unavailable",
            label = "Bluetooth unavailable",
            guidance = "This device does not support BLE.",
            primaryAction = null,
            weightGrams = 0.0,
            tareAvailable = false,
            busy = false,
            batteryLabel = "Scale not connected",
            scanLabel = "Disconnected",
        ),
        ScaleConnectionFixtureState(
            id = "connection-lost",
            label = "Connection lost",
            guidance = "Wake the scale and scan again.",
            primaryAction = "Retry",
            weightGrams = 0.0,
            tareAvailable = false,
            busy = false,
            batteryLabel = "Scale not connected",
            scanLabel = "Disconnected",
        ),
        ScaleConnectionFixtureState(
            id = "scale-asleep",
            label = "Scale asleep",
            guidance = "Wake the scale and connect.",
            primaryAction = "Retry",
            weightGrams = 0.0,
            tareAvailable = false,
            busy = false,
            batteryLabel = "Scale not connected",
            scanLabel = "Disconnected",
        ),
        ScaleConnectionFixtureState(
            id = "scale-unavailable",
            label = "Scale unavailable",
            guidance = "Scan again.",
            primaryAction = "Retry",
            weightGrams = 0.0,
            tareAvailable = false,
            busy = false,
            batteryLabel = "Scale not connected",
            scanLabel = "Disconnected",
        ),
        ScaleConnectionFixtureState(
            id = "bluetooth-off",
            label = "Bluetooth off",
            guidance = "Turn on Bluetooth.",
            primaryAction = "Retry",
            weightGrams = 0.0,
            tareAvailable = false,
            busy = false,
            batteryLabel = "Scale not connected",
            scanLabel = "Disconnected",
        ),
        ScaleConnectionFixtureState(
            id = "ready-to-connect",
            label = "Ready to connect",
            guidance = "Wake the scale and connect.",
            primaryAction = "Connect",
            weightGrams = 0.0,
            tareAvailable = false,
            busy = false,
            batteryLabel = "Scale not connected",
            scanLabel = "Disconnected",
        ),
    )

/**
 * Returns three device-screen states. Only charging sets isCharging and a battery of 100.
 * connected-battery uses the same weight, battery and tare values as the dashboard's live-grams
 * state. disconnected omits batteryPercent, so it takes the constructor default.
 */
fun scaleDeviceFixtureStates(): List<ScaleConnectionFixtureState> =
    listOf(
        ScaleConnectionFixtureState(
            id = "disconnected",
            label = "Disconnected local fixture",
            guidance = "No local device session.",
            primaryAction = "Connect",
            weightGrams = 0.0,
            tareAvailable = false,
            busy = false,
            batteryLabel = "Scale not connected",
            scanLabel = "Disconnected",
        ),
        ScaleConnectionFixtureState(
            id = "connected-battery",
            label = "Connected local fixture",
            guidance = "Connected battery",
            primaryAction = "Tare",
            weightGrams = 88.4,
            tareAvailable = true,
            busy = false,
            batteryPercent = 88,
            batteryLabel = "Scale battery 88%",
            scanLabel = "Connected battery",
        ),
        ScaleConnectionFixtureState(
            id = "charging",
            label = "Charging local fixture",
            guidance = "Charging",
            primaryAction = "Tare",
            weightGrams = 88.4,
            tareAvailable = true,
            busy = false,
            batteryPercent = 100,
            isCharging = true,
            batteryLabel = "Scale battery charging",
            scanLabel = "Charging",
        ),
    )

/**
 * Returns one stable reading of 88.4 g and one photo capture whose weightGrams is null, so list
 * code must handle captures that have no weight. The capturedAtLabel values are ready-made display
 * text, not parsed times, and no code here sorts by them.
 */
fun localScaleCaptureFixtures(): List<ScaleCaptureFixture> =
    listOf(
        ScaleCaptureFixture(
            id = "capture-stable-007",
            kind = ScaleCaptureFixtureKind.StableReading,
            label = "Fixture scale reading",
            weightGrams = 88.4,
            capturedAtLabel = "08:42",
        ),
        ScaleCaptureFixture(
            id = "capture-photo-007",
            kind = ScaleCaptureFixtureKind.Photo,
            label = "Fixture photo capture",
            weightGrams = null,
            capturedAtLabel = "08:44",
        ),
    )

/**
 * Locale.US keeps a dot as the decimal separator whatever the device locale is. The format rounds
 * to one decimal place, so 88.4 gives "88.4", 0.0 gives "0.0" and 2.06 gives "2.1".
 */
fun formatScaleFixtureGrams(value: Double): String = String.format(Locale.US, "%.1f", value)
