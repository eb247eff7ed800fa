/*
 * Kinds of sample capture, each paired with a text label.
 */
package com.cysarel.app.domain.scale

enum class ScaleCaptureFixtureKind(val label: String) {
    StableReading("stableReading"),
    Photo("photo"),
}
