/*
 * Tuning screen for the date lettering drawn inside the My Day calendar icon. Six slider states
 * and an integer font-weight state start from the production text style and the per-day tuning.
 * Each composition turns their current values into a text style plus offsets, which are handed to
 * MyDayTabCalendarIcon in two previews: a tab-sized pill and a copy magnified four times over
 * center guides. Changing the date loads that day's production horizontal offset and letter
 * spacing into their sliders. The reset button writes every starting value back, and a selectable
 * summary string shows the current parameters. Whether the screen can scroll is reported to the
 * caller whenever that changes.
 */
package com.cysarel.app.features.achievements

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderState
import androidx.compose.material3.Surface
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.cysarel.app.core.designsystem.CalbankTypeScale
import com.cysarel.app.features.shell.MainTabBarSegmentedHeight
import com.cysarel.app.features.shell.MainTabBarSegmentedIconSize
import com.cysarel.app.features.shell.MyDayTabCalendarIcon
import com.cysarel.app.features.shell.currentCalendarDay
import com.cysarel.app.features.shell.MyDayCalendarDayOffsetY
import com.cysarel.app.features.shell.MyDayCalendarDayTextStyle
import com.cysarel.app.features.shell.myDayCalendarDayTextTuning
import com.cysarel.app.shared.ui.navigation.customTabBarTitleStyle
import java.util.Locale
import kotlin.math.roundToInt

@Composable private fun RowScope.resetProductionValuesText() = Text("Reset to production values")

/**
 * Magnification applied to the inspection preview on both axes.
 */
private const val CalendarInspectionScale = 4f
/**
 * For Material sliders, steps counts the stops between the two ends, so 15 steps over 6..14 sp
 * give 17 positions 0.5 sp apart.
 */
private const val DemoFontSizeSteps = 15
/**
 * 19 steps over -1..1 dp give 21 positions 0.1 dp apart.
 */
private const val DemoHorizontalOffsetSteps = 19
/**
 * 39 steps over -2..2 sp give 41 positions 0.1 sp apart.
 */
private const val DemoLetterSpacingSteps = 39
/**
 * 19 steps over -5..5 dp give 21 positions 0.5 dp apart.
 */
private const val DemoVerticalOffsetSteps = 19
/**
 * 11 steps over 0.7..1.3 give 13 positions 0.05 apart.
 */
private const val DemoWidthScaleSteps = 11
private const val MaximumDemoFontSize = 14f
private const val MaximumDemoHorizontalOffset = 1f
private const val MaximumDemoLetterSpacing = 2f
private const val MaximumDemoVerticalOffset = 5f
private const val MaximumDemoWidthScale = 1.3f
private const val MinimumDemoFontSize = 6f
private const val MinimumDemoHorizontalOffset = -1f
private const val MinimumDemoLetterSpacing = -2f
private const val MinimumDemoVerticalOffset = -5f
private const val MinimumDemoWidthScale = 0.7f

/**
 * The starting values seed the slider states only at first composition. They are recomputed on
 * every composition, though, and the reset button uses the latest ones, including the current
 * initialDayOfMonth.
 */
@Composable
fun MyDayCalendarIconDemoScreen(
    modifier: Modifier = Modifier,
    bottomContentReserve: Dp = 0.dp,
    onScrollAvailabilityChanged: (Boolean) -> Unit = {},
    initialDayOfMonth: Int = currentCalendarDay(),
) {
    val scrollState = rememberScrollState()
    // derivedStateOf makes canScroll change only when the answer flips, not on every change of
    // maxValue.
    val canScroll by remember { derivedStateOf { scrollState.maxValue > 0 } }
    // rememberUpdatedState lets the effect call the latest callback without restarting when the
    // caller passes a new lambda.
    val reportScrollAvailability by rememberUpdatedState(onScrollAvailabilityChanged)
    // Runs at first composition and again each time canScroll flips, so the caller always holds
    // the current answer.
    LaunchedEffect(canScroll) {
        reportScrollAvailability(canScroll)
    }
    // Out-of-range days are clamped, so 0 becomes 1 and 40 becomes 31.
    val startingDay = initialDayOfMonth.coerceIn(1, 31)
    val startingTuning = myDayCalendarDayTextTuning(startingDay)
    val startingFontSize = MyDayCalendarDayTextStyle.fontSize.value
    // checkNotNull throws IllegalStateException if the production style leaves the font weight
    // unset.
    val startingFontWeight = checkNotNull(MyDayCalendarDayTextStyle.fontWeight)
    val startingOffsetX = startingTuning.offsetX.value
    val startingOffsetY = MyDayCalendarDayOffsetY.value
    val startingLetterSpacing = startingTuning.letterSpacing.value
    // The width scale starts at a fixed 0.95 instead of a value read from the production style.
    val startingWidthScale = 0.95f
    // The states are remembered without keys, so they keep their own values across recompositions,
    // and later changes to the starting values only matter through reset.
    val dayState = remember {
        // 29 steps over 1..31 give 31 positions, one for each whole day.
        SliderState(
            value = startingDay.toFloat(),
            steps = 29,
            trackRange = 1f..31f,
        )
    }
    val fontSizeState = remember {
        SliderState(
            value = startingFontSize,
            steps = DemoFontSizeSteps,
            trackRange = MinimumDemoFontSize..MaximumDemoFontSize,
        )
    }
    val offsetXState = remember {
        SliderState(
            value = startingOffsetX,
            steps = DemoHorizontalOffsetSteps,
            trackRange = MinimumDemoHorizontalOffset..MaximumDemoHorizontalOffset,
        )
    }
    val offsetYState = remember {
        SliderState(
            value = startingOffsetY,
            steps = DemoVerticalOffsetSteps,
            trackRange = MinimumDemoVerticalOffset..MaximumDemoVerticalOffset,
        )
    }
    val letterSpacingState = remember {
        SliderState(
            value = startingLetterSpacing,
            steps = DemoLetterSpacingSteps,
            trackRange = MinimumDemoLetterSpacing..MaximumDemoLetterSpacing,
        )
    }
    val widthScaleState = remember {
        SliderState(
            value = startingWidthScale,
            steps = DemoWidthScaleSteps,
            trackRange = MinimumDemoWidthScale..MaximumDemoWidthScale,
        )
    }
    // The weight is held as an integer so the chips can compare it with FontWeight.weight;
    // SemiBold, for example, is 600.
    val fontWeightState = remember {
        mutableIntStateOf(startingFontWeight.weight)
    }
    // Rounding maps the slider's float to a whole day, so 14.9999 becomes 15.
    val dayOfMonth = dayState.value.roundToInt()
    val fontSize = fontSizeState.value
    val offsetX = offsetXState.value
    val offsetY = offsetYState.value
    val letterSpacing = letterSpacingState.value
    val widthScaleX = widthScaleState.value

    // Load the production tuning for the newly selected date.
    LaunchedEffect(dayOfMonth) {
        // Runs at first composition and on every date change. It overwrites any manual horizontal
        // offset and letter spacing with the new day's production values, while font size,
        // vertical offset, width scale and weight keep what the user set.
        val tunedDay = myDayCalendarDayTextTuning(dayOfMonth)
        offsetXState.value = tunedDay.offsetX.value
        letterSpacingState.value = tunedDay.letterSpacing.value
    }

    // lineHeight is tied to fontSize so the line box follows the glyph size as the slider moves; 9
    // sp text gets a 9 sp line.
    val dayTextStyle = MyDayCalendarDayTextStyle.copy(
        fontSize = fontSize.sp,
        fontWeight = FontWeight(fontWeightState.intValue),
        letterSpacing = letterSpacing.sp,
        lineHeight = fontSize.sp,
    )
    // Rebuilt on every composition from the same values the previews use, so the summary always
    // matches what is drawn.
    val parameterSummary = formatMyDayCalendarDemoParameters(
        dayOfMonth = dayOfMonth,
        fontSizeSp = fontSize,
        fontWeight = fontWeightState.intValue,
        offsetXDp = offsetX,
        offsetYDp = offsetY,
        letterSpacingSp = letterSpacing,
        widthScaleX = widthScaleX,
    )

    Column(
        modifier = modifier
            .fillMaxSize()
            .verticalScroll(scrollState)
            .padding(
                start = 16.dp,
                top = 12.dp,
                end = 16.dp,
                bottom = 16.dp + bottomContentReserve,
            ),
        verticalArrangement = Arrangement.spacedBy(18.dp),
    ) {
        Text(
            text = "Adjust the date lettering inside the production 26dp Calendar frame. These controls do not modify the production TabBar.",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = CalbankTypeScale.body.style,
        )

        DemoTuningSection("Production size") {
            ProductionMyDayItemPreview(
                dayOfMonth = dayOfMonth,
                dayTextStyle = dayTextStyle,
                offsetX = offsetX.dp,
                offsetY = offsetY.dp,
                widthScale = widthScaleX,
            )
        }

        // The inspection uses the same style and offsets as the production-size preview, so the
        // two always show identical parameters.
        DemoTuningSection("4× inspection") {
            CalendarInspectionPreview(
                dayOfMonth = dayOfMonth,
                dayTextStyle = dayTextStyle,
                offsetX = offsetX.dp,
                offsetY = offsetY.dp,
                widthScale = widthScaleX,
            )
            Text(
                text = "Center guides belong to the Demo only. The icon is rendered at 26dp first, then magnified four times.",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = CalbankTypeScale.footnote.style,
            )
        }

        DemoTuningSection("Parameters") {
            // SelectionContainer lets the summary text be selected and copied.
            SelectionContainer {
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    color = MaterialTheme.colorScheme.surfaceContainer,
                    shape = MaterialTheme.shapes.medium,
                ) {
                    Text(
                        text = parameterSummary,
                        modifier = Modifier.padding(12.dp),
                        style = CalbankTypeScale.callout.style,
                        fontWeight = FontWeight.SemiBold,
                    )
                }
            }

            // If the date was changed, resetting it triggers the date effect, which reloads the
            // starting day's offset and spacing; those equal the starting values written here, so
            // the two writes agree.
            OutlinedButton(
                onClick = {
                    resetDemoControls(
                        dayState = dayState,
                        dayOfMonth = startingDay,
                        fontSizeState = fontSizeState,
                        fontSize = startingFontSize,
                        offsetXState = offsetXState,
                        offsetX = startingOffsetX,
                        offsetYState = offsetYState,
                        offsetY = startingOffsetY,
                        letterSpacingState = letterSpacingState,
                        letterSpacing = startingLetterSpacing,
                        widthScaleState = widthScaleState,
                        widthScale = startingWidthScale,
                        fontWeight = startingFontWeight,
                        fontWeightState = fontWeightState,
                    )
                },
            ) {
                Text("Reset to production")
            }
        }

        // Each control shows its label and formatted value, and its slider writes straight into
        // its SliderState.
        DemoSliderControl(
            label = "Date",
            value = dayOfMonth.toString(),
            state = dayState,
        )
        DemoSliderControl(
            label = "Font size",
            value = "${formatDemoDecimal(fontSize)} sp",
            state = fontSizeState,
        )
        DemoSliderControl(
            label = "Digit spacing",
            value = "${formatDemoDecimal(letterSpacing)} sp",
            state = letterSpacingState,
        )
        DemoSliderControl(
            label = "Character width",
            value = "${formatDemoScale(widthScaleX)}×",
            state = widthScaleState,
        )
        Text(
            text = "Digit spacing is visible on two-digit dates. Character width scales the rounded glyphs horizontally without changing the typeface.",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = CalbankTypeScale.footnote.style,
        )
        DemoSliderControl(
            label = "Horizontal position",
            value = "${formatDemoDecimal(offsetX)} dp",
            state = offsetXState,
        )
        DemoSliderControl(
            label = "Vertical position",
            value = "${formatDemoDecimal(offsetY)} dp",
            state = offsetYState,
        )

        // The section title shows the current integer weight.
        DemoTuningSection("Font weight · wght ${fontWeightState.intValue}") {
            FlowRow(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                RoundedWeightOptions.forEach { option ->
                    val selected = fontWeightState.intValue == option.weight.weight
                    FilterChip(
                        selected = selected,
                        onClick = { fontWeightState.intValue = option.weight.weight },
                        label = { Text(option.label) },
                        modifier = Modifier.semantics {
                            contentDescription = "Use font weight ${option.weight.weight}"
                        },
                    )
                }
            }
        }
    }
}

/**
 * Writes the starting values back into every control state. It needs no composition, so a click
 * handler can call it directly. The day is written as a Float because SliderState holds floats,
 * and the weight as its integer value.
 */
internal fun resetDemoControls(
    dayState: SliderState,
    dayOfMonth: Int,
    fontSizeState: SliderState,
    fontSize: Float,
    offsetXState: SliderState,
    offsetX: Float,
    offsetYState: SliderState,
    offsetY: Float,
    letterSpacingState: SliderState,
    letterSpacing: Float,
    widthScaleState: SliderState,
    widthScale: Float,
    fontWeight: FontWeight,
    fontWeightState: MutableIntState,
) {
    dayState.value = dayOfMonth.toFloat()
    fontSizeState.value = fontSize
    offsetXState.value = offsetX
    offsetYState.value = offsetY
    letterSpacingState.value = letterSpacing
    widthScaleState.value = widthScale
    fontWeightState.intValue = fontWeight.weight
}

/**
 * Copy of a tab bar item: a pill 132 dp wide at the tab bar height with an inner tinted pill, the
 * calendar icon at the tab icon size and the "My Day" title in the tab title style.
 */
@Composable
private fun ProductionMyDayItemPreview(
    dayOfMonth: Int,
    dayTextStyle: TextStyle,
    offsetX: Dp,
    offsetY: Dp,
    widthScale: Float,
) {
    Surface(
        modifier = Modifier
            .width(132.dp)
            .height(MainTabBarSegmentedHeight),
        color = MaterialTheme.colorScheme.surfaceContainerLow.copy(alpha = 0.9f),
        shape = RoundedCornerShape(50),
        border = BorderStroke(1.dp, Color.White.copy(alpha = 0.24f)),
    ) {
        Row(
            modifier = Modifier
                .padding(2.dp)
                .clip(RoundedCornerShape(50))
                .background(MaterialTheme.colorScheme.onSurface.copy(alpha = 0.10f))
                .padding(horizontal = 7.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            MyDayTabCalendarIcon(
                dayOfMonth = dayOfMonth,
                tint = MaterialTheme.colorScheme.onSurface,
                size = MainTabBarSegmentedIconSize,
                dayTextStyle = dayTextStyle,
                dayOffsetX = offsetX,
                dayOffsetY = offsetY,
                dayWidthScaleX = widthScale,
            )
            Text(
                text = "My Day",
                modifier = Modifier.padding(start = 4.dp),
                color = MaterialTheme.colorScheme.onSurface,
                style = customTabBarTitleStyle,
                maxLines = 1,
            )
        }
    }
}

/**
 * Magnified view with crosshair lines on a 120 dp canvas and, over them, the icon laid out at tab
 * icon size and then scaled.
 */
@Composable
private fun CalendarInspectionPreview(
    dayOfMonth: Int,
    dayTextStyle: TextStyle,
    offsetX: Dp,
    offsetY: Dp,
    widthScale: Float,
) {
    val gridColor = MaterialTheme.colorScheme.outlineVariant
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .height(136.dp),
        color = MaterialTheme.colorScheme.surfaceContainerLow,
        shape = MaterialTheme.shapes.large,
    ) {
        Box(contentAlignment = Alignment.Center) {
            Canvas(modifier = Modifier.size(120.dp)) {
                // Vertical and horizontal lines through the canvas center, which is also the
                // center of the icon's box because both are centered in the same Box.
                drawLine(
                    color = gridColor,
                    start = Offset(size.width / 2f, 0f),
                    end = Offset(size.width / 2f, size.height),
                )
                drawLine(
                    color = gridColor,
                    start = Offset(0f, size.height / 2f),
                    end = Offset(size.width, size.height / 2f),
                )
            }
            // graphicsLayer scales about the layer center by default and leaves the layout size
            // alone. The icon is therefore measured at its real size, stays centered on the guides
            // and only draws four times larger.
            Box(
                modifier = Modifier
                    .size(MainTabBarSegmentedIconSize)
                    .graphicsLayer(
                        scaleX = CalendarInspectionScale,
                        scaleY = CalendarInspectionScale,
                    ),
                contentAlignment = Alignment.TopStart,
            ) {
                MyDayTabCalendarIcon(
                    dayOfMonth = dayOfMonth,
                    tint = MaterialTheme.colorScheme.onSurface,
                    size = MainTabBarSegmentedIconSize,
                    dayTextStyle = dayTextStyle,
                    dayOffsetX = offsetX,
                    dayOffsetY = offsetY,
                    dayWidthScaleX = widthScale,
                )
            }
        }
    }
}

@Composable
private fun DemoSliderControl(
    label: String,
    value: String,
    state: SliderState,
) {
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween,
        ) {
            Text(
                text = label,
                style = CalbankTypeScale.subheadline.style,
                fontWeight = FontWeight.SemiBold,
            )
            Text(
                text = value,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = CalbankTypeScale.callout.style,
            )
        }
        // The state sets the thumb position and its stops; onValueChange writes each new value
        // back so the thumb follows the drag.
        Slider(
            state = state,
            onValueChange = { state.value = it },
            modifier = Modifier
                .fillMaxWidth()
                .semantics { contentDescription = "$label adjustment" },
        )
    }
}

/**
 * Titled column without a card; content is placed at 10 dp spacing.
 */
@Composable
private fun DemoTuningSection(
    title: String,
    content: @Composable () -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        Text(
            text = title,
            style = CalbankTypeScale.title3.style,
            fontWeight = FontWeight.SemiBold,
        )
        content()
    }
}

/**
 * Joins the parameters into one line, with one decimal for sizes and offsets and two for the width
 * scale, for example "date=15 · fontSize=9.0sp · fontWeight=600 · x=0.1dp · y=-0.5dp ·
 * letterSpacing=-0.3sp · widthScale=0.95x".
 */
fun formatMyDayCalendarDemoParameters(
    dayOfMonth: Int,
    fontSizeSp: Float,
    fontWeight: Int,
    offsetXDp: Float,
    offsetYDp: Float,
    letterSpacingSp: Float,
    widthScaleX: Float,
): String =
    "date=$dayOfMonth · fontSize=${formatDemoDecimal(fontSizeSp)}sp · fontWeight=$fontWeight · " +
        "x=${formatDemoDecimal(offsetXDp)}dp · y=${formatDemoDecimal(offsetYDp)}dp · " +
        "letterSpacing=${formatDemoDecimal(letterSpacingSp)}sp · " +
        "widthScale=${formatDemoScale(widthScaleX)}x"

/**
 * Locale.US keeps a dot as the decimal separator on every device; 1.04 becomes "1.0".
 */
private fun formatDemoDecimal(value: Float): String = String.format(Locale.US, "%.1f", value)

/**
 * Two decimals, so the 0.05 slider steps such as 0.95 and 1.05 show exactly.
 */
private fun formatDemoScale(value: Float): String = String.format(Locale.US, "%.2f", value)

private data class RoundedWeightOption(
    val label: String,
    val weight: FontWeight,
)

/**
 * The five weight chips in increasing weight, from 400 to 900.
 */
private val RoundedWeightOptions = listOf(
    RoundedWeightOption("Regular", FontWeight.Normal),
    RoundedWeightOption("Medium", FontWeight.Medium),
    RoundedWeightOption("Semibold", FontWeight.SemiBold),
    RoundedWeightOption("Bold", FontWeight.Bold),
    RoundedWeightOption("Black", FontWeight.Black),
)
