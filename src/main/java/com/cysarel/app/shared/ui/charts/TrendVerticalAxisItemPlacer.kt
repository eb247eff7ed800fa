/*
 * Gives Vico one fixed list of tick values for drawing labels and grid lines and for both
 * measuring passes, so the axis is sized from exactly the labels it draws. The list is not thinned
 * when the axis is short. The top and bottom layer margins come from a default step placer.
 */
package com.cysarel.app.shared.ui.charts

import com.patrykandpatrick.vico.compose.cartesian.CartesianDrawingContext
import com.patrykandpatrick.vico.compose.cartesian.CartesianMeasuringContext
import com.patrykandpatrick.vico.compose.cartesian.axis.Axis
import com.patrykandpatrick.vico.compose.cartesian.axis.VerticalAxis
import com.patrykandpatrick.vico.compose.common.Position

/**
 * Puts labels and grid lines at the precomputed tick [values] only, the vertical counterpart of
 * TrendHorizontalAxisItemPlacer; layer margins come from Vico's step placer.
 */
internal class TrendVerticalAxisItemPlacer(
    private val values: List<Double>,
) : VerticalAxis.ItemPlacer {
    /**
     * Returned as is, whatever the axis height or label height.
     */
    override fun getLabelValues(
        context: CartesianDrawingContext,
        axisHeight: Float,
        maxLabelHeight: Float,
        position: Axis.Position.Vertical,
    ): List<Double> = values

    /**
     * Same list as the one drawn, so the axis width fits the widest of these labels.
     */
    override fun getWidthMeasurementLabelValues(
        context: CartesianMeasuringContext,
        axisHeight: Float,
        maxLabelHeight: Float,
        position: Axis.Position.Vertical,
    ): List<Double> = values

    /**
     * The same list again, used to measure label heights.
     */
    override fun getHeightMeasurementLabelValues(
        context: CartesianMeasuringContext,
        position: Axis.Position.Vertical,
    ): List<Double> = values

    override fun getTopLayerMargin(
        context: CartesianMeasuringContext,
        verticalLabelPosition: Position.Vertical,
        maxLabelHeight: Float,
        maxLineThickness: Float,
    ): Float = Delegate.getTopLayerMargin(context, verticalLabelPosition, maxLabelHeight, maxLineThickness)

    override fun getBottomLayerMargin(
        context: CartesianMeasuringContext,
        verticalLabelPosition: Position.Vertical,
        maxLabelHeight: Float,
        maxLineThickness: Float,
    ): Float = Delegate.getBottomLayerMargin(context, verticalLabelPosition, maxLabelHeight, maxLineThickness)

    private companion object {
        // One step placer shared by every instance and asked only for margins.
        val Delegate = VerticalAxis.ItemPlacer.step()
    }
}
