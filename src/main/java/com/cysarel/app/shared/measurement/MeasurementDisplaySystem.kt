/*
 * Chooses between metric and imperial display; label holds a lowercase name.
 */
package com.cysarel.app.shared.measurement

enum class MeasurementDisplaySystem(val label: String) {
    Metric("metric"),
    Imperial("imperial"),
}
