/*
 * Places horizontal-axis labels and grid lines at the positions held in a
 * TrendHorizontalAxisLayout rather than at evenly spaced steps. Label, line and measurement values
 * each come from their own list in the layout and are passed with an x range to
 * visibleTrendAxisMarkValues. Measurement uses the full x range, while drawing uses the visible
 * one. Margins and extreme-label shifting are forwarded unchanged to a shared aligned placer, so
 * only the choice of values is customised here.
 */
package com.cysarel.app.shared.ui.charts

import com.patrykandpatrick.vico.compose.cartesian.CartesianDrawingContext
import com.patrykandpatrick.vico.compose.cartesian.CartesianMeasuringContext
import com.patrykandpatrick.vico.compose.cartesian.axis.HorizontalAxis
import com.patrykandpatrick.vico.compose.cartesian.layer.CartesianLayerDimensions

internal class TrendHorizontalAxisItemPlacer(
    private val layout: TrendHorizontalAxisLayout,
) : HorizontalAxis.ItemPlacer {

    /**
     * Labels appear only at the layout's mark positions, and the label text is not chosen here.
     */
    override fun getLabelValues(
        context: CartesianDrawingContext,
        visibleXRange: ClosedFloatingPointRange<Double>,
        fullXRange: ClosedFloatingPointRange<Double>,
        maxLabelWidth: Float,
    ): List<Double> =
        visibleTrendAxisMarkValues(layout.labels.map { it.value }, visibleXRange)

    override fun getLineValues(
        context: CartesianDrawingContext,
        visibleXRange: ClosedFloatingPointRange<Double>,
        fullXRange: ClosedFloatingPointRange<Double>,
        maxLabelWidth: Float,
    ): List<Double> =
        visibleTrendAxisMarkValues(layout.lineValues, visibleXRange)

    /**
     * Width and height measurement both use the full x range, so the measured label size does not
     * depend on which part of the chart is visible.
     */
    override fun getWidthMeasurementLabelValues(
        context: CartesianMeasuringContext,
        layerDimensions: CartesianLayerDimensions,
        fullXRange: ClosedFloatingPointRange<Double>,
    ): List<Double> =
        measurementValues(fullXRange)

    override fun getHeightMeasurementLabelValues(
        context: CartesianMeasuringContext,
        layerDimensions: CartesianLayerDimensions,
        fullXRange: ClosedFloatingPointRange<Double>,
        maxLabelWidth: Float,
    ): List<Double> =
        measurementValues(fullXRange)

    /**
     * The first and last labels come from the smallest and largest mark values, not from list
     * order, and an empty label list gives null.
     */
    override fun getFirstLabelValue(
        context: CartesianMeasuringContext,
        maxLabelWidth: Float,
    ): Double? =
        layout.labels.minOfOrNull { it.value }

    override fun getLastLabelValue(
        context: CartesianMeasuringContext,
        maxLabelWidth: Float,
    ): Double? =
        layout.labels.maxOfOrNull { it.value }

    private fun measurementValues(
        fullXRange: ClosedFloatingPointRange<Double>,
    ): List<Double> =
        visibleTrendAxisMarkValues(layout.measurementLabelValues, fullXRange)

    /**
     * Both layer margins come from Delegate, which pads for the extreme labels because
     * addExtremeLabelPadding is true.
     */
    override fun getEndLayerMargin(
        context: CartesianMeasuringContext,
        layerDimensions: CartesianLayerDimensions,
        tickThickness: Float,
        maxLabelWidth: Float,
    ): Float =
        Delegate.getEndLayerMargin(context, layerDimensions, tickThickness, maxLabelWidth)

    override fun getShiftExtremeLabels(context: CartesianMeasuringContext): Boolean =
        Delegate.getShiftExtremeLabels(context)

    override fun getShiftExtremeLines(context: CartesianDrawingContext): Boolean =
        Delegate.getShiftExtremeLines(context)

    override fun getStartLayerMargin(
        context: CartesianMeasuringContext,
        layerDimensions: CartesianLayerDimensions,
        tickThickness: Float,
        maxLabelWidth: Float,
    ): Float =
        Delegate.getStartLayerMargin(context, layerDimensions, tickThickness, maxLabelWidth)

    /**
     * Delegate is built once and shared by every instance of this placer.
     */
    private companion object {
        // Shared placer that supplies the layer margins and extreme-label shifting.
        val Delegate = HorizontalAxis.ItemPlacer.aligned(spacing = { 1 }, addExtremeLabelPadding = true)
    }
}
