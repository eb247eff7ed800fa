/*
 * Pairs a measurement wheel kind with whether it is shown as a dialog or a sheet.
 */
package com.cysarel.app.features.achievements

internal sealed interface MeasurementPresentation {
    val wheel: MeasurementWheelKind

    data class Dialog(override val wheel: MeasurementWheelKind) : MeasurementPresentation
    data class Sheet(override val wheel: MeasurementWheelKind) : MeasurementPresentation
}
