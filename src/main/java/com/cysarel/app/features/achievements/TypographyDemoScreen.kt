/*
 * Renders a scrollable typography showcase: sample text in each listed semantic role of the
 * Calbank type scale, then a slider that previews the variable body font at a chosen integer
 * weight beside a fixed weight-400 reference. TypographyDemoScreen owns the scroll and slider
 * state, derives the rounded weight and its font family, and passes both down to
 * VariableWeightSection. TypographyDemoSection supplies the shared layout of a titled column with
 * spaced content. Whether the content overflows and can scroll is reported upward through a
 * callback.
 */
package com.cysarel.app.features.achievements

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.cysarel.app.core.designsystem.CalbankTypeScale
import com.cysarel.app.core.designsystem.calbankBodyFontFamily
import com.cysarel.app.core.designsystem.calbankVariableBodyFontFamily
import com.cysarel.app.core.designsystem.calbankVariableWeightRange
import com.cysarel.app.shared.measurement.LocalEnergyDisplayUnit

import kotlin.math.roundToInt

@Composable
internal fun TypographyDemoScreen(
    modifier: Modifier = Modifier,
    bottomContentReserve: Dp = 0.dp,
    onScrollAvailabilityChanged: (Boolean) -> Unit = {},
) {
    val scrollState = rememberScrollState()
    // derivedStateOf makes readers react only when the boolean flips, not on every change of
    // maxValue, which stays 0 while the content fits.
    val canScroll by remember { derivedStateOf { scrollState.maxValue > 0 } }
    // Holding the latest callback lets the effect below call it without restarting when the caller
    // passes a new lambda.
    val currentOnScrollAvailabilityChanged by rememberUpdatedState(
        onScrollAvailabilityChanged,
    )

    // Keyed on canScroll, so the callback fires once on first composition and afterwards only when
    // overflow toggles.
    LaunchedEffect(canScroll) {
        currentOnScrollAvailabilityChanged(canScroll)
    }

    val sliderState = remember {
        // Slider steps counts the stops strictly between the endpoints, so last - first - 1 makes
        // every integer weight a stop; for example, a range of 100..900 would give 799 steps.
        SliderState(
            value = 400f,
            steps = calbankVariableWeightRange.let { it.last - it.first - 1 },
            trackRange = calbankVariableWeightRange.let { it.first.toFloat()..it.last.toFloat() },
        )
    }
    // Rounding turns the slider's float into the integer weight used both for the label and for
    // the font family.
    val selectedWeight = sliderState.value.roundToInt()
    // Keyed on the integer weight, so a new family is built only when the rounded weight changes,
    // not on every recomposition.
    val selectedFontFamily = remember(selectedWeight) {
        calbankVariableBodyFontFamily(selectedWeight)
    }

    Column(
        modifier = modifier.fillMaxSize(),
    ) {
        // The bottom padding includes bottomContentReserve, so the last sample can still be
        // scrolled past that reserved space.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(scrollState)
                .padding(
                    start = 16.dp,
                    top = 12.dp,
                    end = 16.dp,
                    bottom = 12.dp + bottomContentReserve + 0.dp,
                ),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            SemanticRoleSection()
            VariableWeightSection(
                selectedWeight = selectedWeight,
                selectedFontFamily = selectedFontFamily,
                sliderState = sliderState,
            )
        }
    }
}

@Composable
private fun SemanticRoleSection() {
    TypographyDemoSection(
        title = "Semantic roles",
    ) {
        Text(text = "Large title", style = CalbankTypeScale.largeTitle.style)
        Text(text = "Title 1", style = CalbankTypeScale.title1.style)
        Text(text = "Title 2", style = CalbankTypeScale.title2.style)
        Text(text = "Title 3", style = CalbankTypeScale.title3.style)
        Text(text = "Headline", style = CalbankTypeScale.headline.style)
        Text(text = "Body", style = CalbankTypeScale.body.style)
        Text(text = "Callout", style = CalbankTypeScale.callout.style)
        Text(text = "Subheadline", style = CalbankTypeScale.subheadline.style)
        Text(text = "Footnote", style = CalbankTypeScale.footnote.style)
        Text(text = "Caption 1", style = CalbankTypeScale.caption1.style)
        Text(text = "Caption 2", style = CalbankTypeScale.caption2.style)
        Text(text = "Numeric", style = CalbankTypeScale.numeric.style)
    }
}

@Composable
private fun VariableWeightSection(
    selectedWeight: Int,
    selectedFontFamily: FontFamily,
    sliderState: SliderState,
) {
    TypographyDemoSection(
        title = "Inter Variable · numeric weight",
    ) {
        Text(
            text = "wght $selectedWeight",
            style = CalbankTypeScale.headline.style,
            fontWeight = FontWeight.SemiBold,
        )
        // Writing the new value back into the shared SliderState is what moves selectedWeight in
        // TypographyDemoScreen.
        Slider(
            state = sliderState,
            onValueChange = { sliderState.value = it },
            modifier = Modifier.fillMaxWidth(),
        )
        WeightSample(
            label = "Selected",
            fontFamily = selectedFontFamily,
            fontWeight = FontWeight(selectedWeight),
        )
        // The static body family at Normal weight gives a fixed baseline to compare the variable
        // rendering against.
        WeightSample(
            label = "Reference 400",
            fontFamily = calbankBodyFontFamily,
            fontWeight = FontWeight.Normal,
        )
    }
}

@Composable
private fun WeightSample(
    label: String,
    fontFamily: FontFamily,
    fontWeight: FontWeight,
) {
    Column(
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        Text(
            text = label,
            style = CalbankTypeScale.caption1.style,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        // The energy value is formatted by the ambient LocalEnergyDisplayUnit. The copy overrides
        // only the family and weight, so the numeric style's other attributes still apply.
        Text(
            text = "0123456789 · ${LocalEnergyDisplayUnit.current.format(1234.56, 2)} · 72.4 kg",
            style = CalbankTypeScale.numeric.style.copy(
                fontFamily = fontFamily,
                fontWeight = fontWeight,
            ),
        )
    }
}

@Composable
private fun TypographyDemoSection(
    title: String,
    content: @Composable () -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text(
            text = title,
            style = CalbankTypeScale.title2.style,
            fontWeight = FontWeight.SemiBold,
        )
        // Content is placed below the title, and both share the column's 12 dp spacing.
        content()
    }
}
