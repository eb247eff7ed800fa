/*
 * Wraps the calendar icon demo reset as a no-argument function object. It holds each slider state
 * next to the value it goes back to: the initial day, or the production font size, offsets, letter
 * spacing and width scale. It also holds the production font weight and the int state behind the
 * weight choice. Each invoke passes all of these to resetDemoControls.
 */
package com.cysarel.app.features.achievements

import androidx.compose.material3.SliderState
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.text.font.FontWeight

private class MyDayCalendarIconDemoResetAction(
    private val dayState: SliderState,
    private val initialDay: Int,
    private val fontSizeState: SliderState,
    private val productionFontSize: Float,
    private val offsetXState: SliderState,
    private val productionOffsetX: Float,
    private val offsetYState: SliderState,
    private val productionOffsetY: Float,
    private val letterSpacingState: SliderState,
    private val productionLetterSpacing: Float,
    private val widthScaleState: SliderState,
    private val productionWidthScale: Float,
    private val productionWeight: FontWeight,
    private val fontWeightDelegate: MutableIntState,
) : () -> Unit {
    override operator fun invoke() {
        // Keep this order in step with the parameters of resetDemoControls, since several Float
        // pairs sit next to each other and a swap would still compile.
        resetDemoControls(
            dayState,
            initialDay,
            fontSizeState,
            productionFontSize,
            offsetXState,
            productionOffsetX,
            offsetYState,
            productionOffsetY,
            letterSpacingState,
            productionLetterSpacing,
            widthScaleState,
            productionWidthScale,
            productionWeight,
            fontWeightDelegate,
        )
    }
}
