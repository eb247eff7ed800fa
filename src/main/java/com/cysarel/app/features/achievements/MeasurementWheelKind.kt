/*
 * Lists the two measurement wheels a presentation can show: height and weight.
 */
package com.cysarel.app.features.achievements

internal enum class MeasurementWheelKind { Height, Weight }
