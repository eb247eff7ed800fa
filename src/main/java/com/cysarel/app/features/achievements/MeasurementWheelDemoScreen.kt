/*
 * Demonstrates the height and weight measurement wheels. Height is held in centimeters and weight
 * in kilograms, and each has its own metric or imperial display system. The same four values feed
 * the summary card, the inline wheels and an optional sheet or dialog that holds a copy of one
 * wheel. The buttons set a presentation value naming the kind of overlay and the wheel. While that
 * value is non-null, the matching overlay is composed after the scroll column, and dismissing it
 * sets the value back to null. Every surface reads and writes the same state, so a change made in
 * an overlay shows at once in the inline wheel and in the readouts.
 */
package com.cysarel.app.features.achievements

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import kotlin.math.roundToInt
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.cysarel.app.core.designsystem.CalbankTypeScale
import com.cysarel.app.shared.measurement.HeightMeasurementWheel
import com.cysarel.app.shared.measurement.MeasurementDisplaySystem
import com.cysarel.app.shared.measurement.MeasurementFormatter
import com.cysarel.app.shared.measurement.WeightMeasurementWheel

@Composable private fun RowScope.doneText() = Text("Done")
@Composable private fun RowScope.openSheetText() = Text("Open sheet")
@Composable private fun RowScope.openDialogText() = Text("Open dialog")

/**
 * bottomContentReserve is added to the bottom padding so the last card can scroll clear of that
 * much space at the bottom of the screen.
 */
@Composable
fun MeasurementWheelDemoScreen(
    modifier: Modifier = Modifier,
    bottomContentReserve: Dp = 0.dp,
) {
    // Height stays a Double in centimeters even though the wheels work in whole centimeters.
    var heightCm by remember { mutableStateOf(178.0) }
    var weightKg by remember { mutableStateOf(78.4) }
    var heightDisplaySystem by remember { mutableStateOf(MeasurementDisplaySystem.Metric) }
    var weightDisplaySystem by remember { mutableStateOf(MeasurementDisplaySystem.Metric) }
    // Null means no overlay is shown; otherwise the value says whether a sheet or a dialog is open
    // and which wheel it holds.
    var presentation by remember { mutableStateOf<MeasurementPresentation?>(null) }
    // Copied into a local so the when below can smart-cast it to Sheet or Dialog, which a
    // delegated property does not allow.
    val renderedPresentation = presentation
    // skipPartiallyExpanded makes the sheet open straight to its full height instead of stopping
    // at a partial height.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    Column(
        modifier = modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState())
            .padding(
                start = 18.dp,
                top = 20.dp,
                end = 18.dp,
                bottom = 20.dp + bottomContentReserve,
            ),
        verticalArrangement = Arrangement.spacedBy(20.dp),
    ) {
        // Both readouts format the same stored value, so metric and imperial always agree,
        // whatever display system each wheel currently uses.
        DemoMeasurementCard(
            title = "Current readings",
            subtitle = "Metric and imperial readouts stay synchronized with the same stored values.",
        ) {
            MeasurementReadoutRow(
                title = "Height",
                metricValue = MeasurementFormatter.height(heightCm, MeasurementDisplaySystem.Metric),
                imperialValue = MeasurementFormatter.height(heightCm, MeasurementDisplaySystem.Imperial),
            )
            MeasurementReadoutRow(
                title = "Weight",
                metricValue = MeasurementFormatter.weight(weightKg, MeasurementDisplaySystem.Metric),
                imperialValue = MeasurementFormatter.weight(weightKg, MeasurementDisplaySystem.Imperial),
            )
        }

        MeasurementWheelDemoSection(title = "Height") {
            // The height wheel takes whole centimeters, so 178.4 would be shown as 178. A picked
            // value comes back as an Int and is stored as a Double such as 179.0, which drops any
            // fraction once the wheel is moved. The selectable range is 122 to 241 cm.
            HeightMeasurementWheel(
                value = heightCm.roundToInt(),
                displaySystem = heightDisplaySystem,
                onValueChanged = { heightCm = it.toDouble() },
                modifier = Modifier.fillMaxWidth(),
                cmRange = 122..241,
                onDisplaySystemChanged = { heightDisplaySystem = it },
            )
            // Each button replaces any current presentation with one for this wheel.
            MeasurementPresentationButtons(
                onOpenSheet = { presentation = MeasurementPresentation.Sheet(MeasurementWheelKind.Height) },
                onOpenDialog = { presentation = MeasurementPresentation.Dialog(MeasurementWheelKind.Height) },
            )
        }

        MeasurementWheelDemoSection(title = "Weight") {
            // Weight keeps its Double value with one fraction digit, within 30 to 200 kg. Its
            // display system is separate from height's, so the two wheels can show different
            // units.
            WeightMeasurementWheel(
                value = weightKg,
                displaySystem = weightDisplaySystem,
                fractionDigits = 1,
                onValueChanged = { weightKg = it },
                modifier = Modifier.fillMaxWidth(),
                kgRange = 30.0..200.0,
                onDisplaySystemChanged = { weightDisplaySystem = it },
            )
            MeasurementPresentationButtons(
                onOpenSheet = { presentation = MeasurementPresentation.Sheet(MeasurementWheelKind.Weight) },
                onOpenDialog = { presentation = MeasurementPresentation.Dialog(MeasurementWheelKind.Weight) },
            )
        }
    }

    // The overlay is composed outside the Column, so it is not part of the scrolling content.
    when (renderedPresentation) {
        is MeasurementPresentation.Sheet -> {
            ModalBottomSheet(
                onDismissRequest = { presentation = null },
                sheetState = sheetState,
            ) {
                // The sheet edits the same state as the inline wheels and receives the display
                // system that belongs to the chosen wheel.
                MeasurementWheelPresentation(
                    wheel = renderedPresentation.wheel,
                    heightCentimeters = heightCm,
                    weightKilograms = weightKg,
                    displaySystem = if (renderedPresentation.wheel == MeasurementWheelKind.Height) {
                        heightDisplaySystem
                    } else {
                        weightDisplaySystem
                    },
                    onHeightChanged = { heightCm = it },
                    onWeightChanged = { weightKg = it },
                    onDisplaySystemChanged = {
                        if (renderedPresentation.wheel == MeasurementWheelKind.Height) {
                            // A unit switch made in the overlay updates only the chosen wheel's
                            // display system, so the inline wheel of the same kind switches along
                            // with it.
                            heightDisplaySystem = it
                        } else {
                            weightDisplaySystem = it
                        }
                    },
                    modifier = Modifier.padding(bottom = 24.dp),
                )
            }
        }

        is MeasurementPresentation.Dialog -> {
            // The Done button and an outside dismissal both clear the presentation. Values were
            // already written while the wheel moved, so there is nothing to confirm or roll back.
            AlertDialog(
                onDismissRequest = { presentation = null },
                confirmButton = {
                    Button(onClick = { presentation = null }) {
                        Text("Done")
                    }
                },
                title = { Text(renderedPresentation.wheel.title) },
                text = {
                    MeasurementWheelPresentation(
                        wheel = renderedPresentation.wheel,
                        heightCentimeters = heightCm,
                        weightKilograms = weightKg,
                        displaySystem = if (renderedPresentation.wheel == MeasurementWheelKind.Height) {
                            heightDisplaySystem
                        } else {
                            weightDisplaySystem
                        },
                        onHeightChanged = { heightCm = it },
                        onWeightChanged = { weightKg = it },
                        onDisplaySystemChanged = {
                            if (renderedPresentation.wheel == MeasurementWheelKind.Height) {
                                heightDisplaySystem = it
                            } else {
                                weightDisplaySystem = it
                            }
                        },
                    )
                },
            )
        }

        // No presentation means no overlay.
        null -> Unit
    }
}

/**
 * Titled card wrapping one wheel and its buttons; content runs in ColumnScope with 16 dp between
 * children.
 */
@Composable
private fun MeasurementWheelDemoSection(
    title: String,
    content: @Composable ColumnScope.() -> Unit,
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(24.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
    ) {
        Column(
            modifier = Modifier.padding(18.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            Text(
                text = title,
                style = CalbankTypeScale.title2.style,
                fontWeight = FontWeight.Bold,
            )
            content()
        }
    }
}

/**
 * Like MeasurementWheelDemoSection, but with a muted subtitle under the title and 12 dp spacing.
 */
@Composable
private fun DemoMeasurementCard(
    title: String,
    subtitle: String,
    content: @Composable ColumnScope.() -> Unit,
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(24.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
    ) {
        Column(
            modifier = Modifier.padding(18.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text(
                text = title,
                style = CalbankTypeScale.title2.style,
                fontWeight = FontWeight.Bold,
            )
            Text(
                text = subtitle,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            content()
        }
    }
}

@Composable
private fun MeasurementReadoutRow(
    title: String,
    metricValue: String,
    imperialValue: String,
) {
    // The weights 0.7, 1 and 1 give the title about 26% of the width left after spacing and each
    // value about 37%. The imperial value is end-aligned so it lines up at the right edge.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = title,
            modifier = Modifier.weight(0.7f),
            style = CalbankTypeScale.callout.style,
            fontWeight = FontWeight.SemiBold,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        Text(
            text = metricValue,
            modifier = Modifier.weight(1f),
            style = CalbankTypeScale.callout.style,
            fontWeight = FontWeight.SemiBold,
        )
        Text(
            text = imperialValue,
            modifier = Modifier.weight(1f),
            style = CalbankTypeScale.callout.style,
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.End,
        )
    }
}

@Composable
private fun MeasurementPresentationButtons(
    onOpenSheet: () -> Unit,
    onOpenDialog: () -> Unit,
) {
    // Two equal-width buttons, filled for the sheet and outlined for the dialog.
    Row(
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.Top,
    ) {
        Button(
            onClick = onOpenSheet,
            modifier = Modifier.weight(1f),
        ) {
            Text("Picker sheet")
        }
        OutlinedButton(
            onClick = onOpenDialog,
            modifier = Modifier.weight(1f),
        ) {
            Text("Dialog")
        }
    }
}

/**
 * Body shared by the sheet and the dialog: a title plus the wheel named by wheel, with the same
 * ranges and rounding as the inline wheels. It owns no state and reports every change through its
 * callbacks.
 */
@Composable
private fun MeasurementWheelPresentation(
    wheel: MeasurementWheelKind,
    heightCentimeters: Double,
    weightKilograms: Double,
    displaySystem: MeasurementDisplaySystem,
    onHeightChanged: (Double) -> Unit,
    onWeightChanged: (Double) -> Unit,
    onDisplaySystemChanged: (MeasurementDisplaySystem) -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        Text(
            text = wheel.title,
            style = CalbankTypeScale.title2.style,
            fontWeight = FontWeight.Bold,
        )

        when (wheel) {
            // Uses the same whole-centimeter rounding and range as the inline height wheel.
            MeasurementWheelKind.Height -> HeightMeasurementWheel(
                value = heightCentimeters.roundToInt(),
                displaySystem = displaySystem,
                onValueChanged = { onHeightChanged(it.toDouble()) },
                modifier = Modifier.fillMaxWidth(),
                cmRange = 122..241,
                onDisplaySystemChanged = onDisplaySystemChanged,
            )

            MeasurementWheelKind.Weight -> WeightMeasurementWheel(
                value = weightKilograms,
                displaySystem = displaySystem,
                fractionDigits = 1,
                onValueChanged = onWeightChanged,
                modifier = Modifier.fillMaxWidth(),
                kgRange = 30.0..200.0,
                onDisplaySystemChanged = onDisplaySystemChanged,
            )
        }
    }
}

/**
 * The when is exhaustive, so adding a wheel kind does not compile until that kind has a title
 * here.
 */
private val MeasurementWheelKind.title: String
    get() = when (this) {
        MeasurementWheelKind.Height -> "Height"
        MeasurementWheelKind.Weight -> "Weight"
    }
