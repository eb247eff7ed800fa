/*
 * Renders the shared sliding segmented picker over the food portion serving options and lets the
 * user tune its configuration live. SlidingSegmentedPickerDemoScreen keeps every slider and switch
 * value in remembered state and builds a new SlidingSegmentedPickerConfiguration from that state
 * on each recomposition, so moving a control changes the picker at once. The picker reports taps
 * and drags through onSelectionChange, which writes selectedId; the State section then looks up
 * the matching option and shows its fields. Small private helpers lay out sections, label and
 * value rows, sliders and switches, while FoodPortionPickerLabel draws each picker item and is
 * internal so it can be used elsewhere in the module.
 */
package com.cysarel.app.features.achievements

import androidx.compose.animation.core.spring
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.cysarel.app.core.designsystem.CalbankTypeScale
import com.cysarel.app.core.designsystem.calbankRoundedFontFamily
import com.cysarel.app.domain.meals.FoodPortionServingOption
import com.cysarel.app.shared.ui.segmented.SlidingSegmentedPicker
import com.cysarel.app.shared.ui.segmented.SlidingSegmentedPickerConfiguration

/**
 * Interactive preview for the shared segmented picker with adjustable
 * interaction values.
 */
@Composable
fun SlidingSegmentedPickerDemoScreen(modifier: Modifier = Modifier) {
    val items = FoodPortionServingOption.all
    // Only the id is stored, not the option itself; the picker matches it against each item
    // through itemId.
    var selectedId by remember { mutableStateOf(FoodPortionServingOption.defaultOption.id) }
    var activeExpansion by remember { mutableFloatStateOf(12f) }
    var edgeResistance by remember { mutableFloatStateOf(0.22f) }
    var fadeWidth by remember { mutableFloatStateOf(28f) }
    var enableFade by remember { mutableStateOf(false) }
    var enableHaptics by remember { mutableStateOf(true) }
    // If no item carries the stored id, the default option is shown instead, so the State rows
    // always have an option to read.
    val selectedOption = items.firstOrNull { it.id == selectedId } ?: FoodPortionServingOption.defaultOption
    // Lower edge resistance gives a stiffer selection spring.
    val stiffness = remember(edgeResistance) { (1f - edgeResistance) * 260f + 400f }
    // With the stiffness from above, edge resistance 0.05 gives 647, the default 0.22 gives 602.8
    // and 0.60 gives 504. The configuration is not remembered, so it is rebuilt whenever any state
    // here changes. The fourth, sixth and seventh positional arguments take the expansion slider,
    // the fade switch and the fade width.
    val configuration = SlidingSegmentedPickerConfiguration(
        62.dp,
        56.dp,
        12.dp,
        activeExpansion.dp,
        48.dp,
        enableFade,
        fadeWidth.dp,
        dragResistance = edgeResistance,
        animationSpec = spring(
            dampingRatio = 0.78f,
            stiffness = stiffness,
        ),
        hapticFeedbackEnabled = enableHaptics,
    )
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 18.dp, vertical = 20.dp),
        verticalArrangement = Arrangement.spacedBy(24.dp),
    ) {
        DemoPickerSection("Preview") {
            Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                // Selection flows in both directions: the picker reads selectedId and writes it
                // back through onSelectionChange, and that write recomposes this screen along with
                // the State rows.
                SlidingSegmentedPicker(
                    items = items,
                    selection = selectedId,
                    itemId = FoodPortionServingOption::id,
                    onSelectionChange = { selectedId = it },
                    modifier = Modifier.fillMaxWidth(),
                    configuration = configuration,
                    label = { option, selected, pickerConfiguration ->
                        FoodPortionPickerLabel(option, selected, pickerConfiguration)
                    },
                )
            }
        }
        DemoPickerSection("State") {
            DemoPickerStateRow("Selected serving", selectedOption.servingTitle)
            // A null stored portion label is shown as "1 serving".
            DemoPickerStateRow("Stored portion", selectedOption.storedPortionLabel ?: "1 serving")
            // The coefficient is formatted to two decimals in the default locale, so 1.5 becomes
            // "1.50".
            DemoPickerStateRow("Coefficient", String.format("%.2f", selectedOption.coefficient))
        }
        DemoPickerSection("Interaction") {
            // The slider gives fractional values, but the label truncates them with toInt, so 12.7
            // reads "12 dp".
            DemoPickerSlider("Active expansion", activeExpansion, 0f..48f, "${activeExpansion.toInt()} dp") {
                activeExpansion = it
            }
            // The range keeps resistance between 0.05 and 0.60, which keeps the stiffness derived
            // above between 504 and 647.
            DemoPickerSlider("Edge resistance", edgeResistance, 0.05f..0.60f, String.format("%.2f", edgeResistance)) {
                edgeResistance = it
            }
            DemoPickerToggle(
                title = "Side fade",
                description = "Off by default. When enabled, the edges obscure labels outside the tray.",
                checked = enableFade,
                onCheckedChange = { enableFade = it },
            )
            // The width slider is only shown while fade is on. Its value stays in remembered
            // state, so the last width comes back when fade is turned on again.
            if (enableFade) {
                DemoPickerSlider("Fade width", fadeWidth, 0f..56f, "${fadeWidth.toInt()} dp") {
                    fadeWidth = it
                }
            }
            DemoPickerToggle(
                title = "Selection haptics",
                description = "Feedback is emitted only when the selected item changes.",
                checked = enableHaptics,
                onCheckedChange = { enableHaptics = it },
            )
        }
        Text(
            text = "This preview uses the Food portion choices that will be supplied to the production picker. Tap an item or drag the track; the selected item remains at the tray center.",
            style = CalbankTypeScale.callout.style,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}

@Composable
private fun DemoPickerSection(title: String, content: @Composable () -> Unit) {
    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Text(title, style = CalbankTypeScale.headline.style, fontWeight = FontWeight.Bold)
        content()
    }
}

@Composable
private fun DemoPickerStateRow(label: String, value: String) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top,
    ) {
        Text(label, color = MaterialTheme.colorScheme.onSurfaceVariant)
        Text(value, fontWeight = FontWeight.SemiBold, textAlign = TextAlign.End)
    }
}

@Composable
private fun DemoPickerSlider(
    title: String,
    value: Float,
    range: ClosedFloatingPointRange<Float>,
    valueLabel: String,
    onValueChange: (Float) -> Unit,
) {
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top,
        ) {
            Text(title, style = CalbankTypeScale.body.style, fontWeight = FontWeight.SemiBold)
            Text(valueLabel, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        Slider(value = value, onValueChange = onValueChange, valueRange = range)
    }
}

@Composable
private fun DemoPickerToggle(
    title: String,
    description: String,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.Top) {
            Text(title, style = CalbankTypeScale.body.style, fontWeight = FontWeight.SemiBold)
            Text(
                description,
                style = CalbankTypeScale.footnote.style,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
        Switch(checked = checked, onCheckedChange = onCheckedChange)
    }
}

@Composable
internal fun FoodPortionPickerLabel(
    option: FoodPortionServingOption,
    selected: Boolean,
    configuration: SlidingSegmentedPickerConfiguration,
) {
    // Colours set explicitly in the configuration take priority, and Color.Unspecified counts as
    // not set. Otherwise a selected item uses onSurface and an unselected one uses
    // onSurfaceVariant at 72% alpha.
    val textColor = when {
        selected && configuration.selectedTextColor != Color.Unspecified -> configuration.selectedTextColor
        !selected && configuration.unselectedTextColor != Color.Unspecified -> configuration.unselectedTextColor
        selected -> MaterialTheme.colorScheme.onSurface
        else -> MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.72f)
    }
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
        // Titles longer than three characters use the button style instead of headline. The "tnum"
        // feature requests tabular digits, so numbers keep equal widths. maxLines = 1 keeps every
        // item to a single title line.
        Text(
            text = option.servingTitle,
            style = (if (option.servingTitle.length > 3) CalbankTypeScale.button.style else CalbankTypeScale.headline.style).copy(fontFeatureSettings = "tnum"),
            fontWeight = FontWeight.Bold,
            fontFamily = calbankRoundedFontFamily,
            color = textColor,
            maxLines = 1,
        )
        // The second line is drawn only when portionTitle is non-null. Unselected items dim it to
        // 56% alpha.
        option.portionTitle?.let { portion ->
            Text(
                text = portion,
                style = CalbankTypeScale.caption2.style.copy(fontFeatureSettings = "tnum"),
                fontWeight = FontWeight.SemiBold,
                fontFamily = calbankRoundedFontFamily,
                color = if (selected) MaterialTheme.colorScheme.onSurfaceVariant else MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.56f),
                maxLines = 1,
            )
        }
    }
}
