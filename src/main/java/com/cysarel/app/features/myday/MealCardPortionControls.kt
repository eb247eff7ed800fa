/*
 * Draws the round portion button on a meal card and a floating segmented picker of serving options
 * that opens next to it. The caller owns the expanded and saving flags: the button reports taps
 * through onTogglePicker, the popup reports dismissal through onDismissPicker, and a picked id is
 * mapped back to its FoodPortionServingOption before onSelectOption is called. A remembered
 * MutableTransitionState follows isPickerExpanded, so the popup stays on screen while it animates
 * in and out. Placement is handed to a position provider built from gaps converted to pixels, and
 * each segment shows a serving title with an optional portion title beneath it.
 */
package com.cysarel.app.features.myday

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import com.cysarel.app.core.designsystem.CalbankIcons
import com.cysarel.app.core.designsystem.CalbankShapes
import com.cysarel.app.core.designsystem.CalbankTypeScale
import com.cysarel.app.core.designsystem.calbankRoundedFontFamily
import com.cysarel.app.domain.meals.FoodPortionServingOption
import com.cysarel.app.shared.ui.segmented.SlidingSegmentedPicker
import com.cysarel.app.shared.ui.segmented.SlidingSegmentedPickerConfiguration
import com.cysarel.app.shared.ui.segmented.foodPortionPickerConfiguration

internal val MealPortionRevealWidth = 64.dp

internal val MealCardSummaryHorizontalPadding = 14.dp

/**
 * The action slot is the reveal width plus the summary padding, 64 + 14 = 78dp, and the 46dp
 * button is centred inside it.
 */
internal val MealPortionActionSlotWidth = MealPortionRevealWidth + MealCardSummaryHorizontalPadding

@Composable
internal fun MealCardPortionAction(
    selectedOptionId: String,
    isPickerExpanded: Boolean,
    isSaving: Boolean,
    onTogglePicker: () -> Unit,
    onDismissPicker: () -> Unit,
    onSelectOption: (FoodPortionServingOption) -> Unit,
    modifier: Modifier = Modifier,
) {
    // This one configuration sets the shadow height below and the text colours that each label
    // receives.
    val configuration = foodPortionPickerConfiguration(MaterialTheme.colorScheme)
    val density = LocalDensity.current
    // These are rounded to whole pixels for the position provider and the slide offsets. At
    // density 2.0, 8dp becomes 16px, 24dp becomes 48px and 20dp becomes 40px.
    val popupHorizontalGapPx = with(density) { 8.dp.roundToPx() }
    val popupVerticalGapPx = with(density) { 8.dp.roundToPx() }
    val popupRevealOffsetPx = with(density) { 24.dp.roundToPx() }
    val popupPadding = 20.dp
    val popupPaddingPx = with(density) { popupPadding.roundToPx() }
    val screenHorizontalPadding = 16.dp
    // The popup width leaves room for the screen margin and for the padding on both sides, and
    // never drops below 1dp. On a 360dp screen this is 360 - 16 - 40 = 304dp, so popupWidth is
    // capped at 292dp. On a 320dp screen it is 264dp.
    val availablePopupWidth =
        (LocalConfiguration.current.screenWidthDp.dp - screenHorizontalPadding - popupPadding * 2)
            .coerceAtLeast(1.dp)
    val popupWidth = minOf(292.dp, availablePopupWidth)
    // The provider is keyed on the pixel values, so it is only rebuilt when density changes them.
    // The vertical gap goes in as marginPx, the horizontal gap as gapPx, and the popup padding as
    // shadowInsetPx.
    val popupPositionProvider = remember(
        popupHorizontalGapPx,
        popupVerticalGapPx,
        popupPaddingPx,
    ) {
        MealCardPortionPopupPositionProvider(
            marginPx = popupVerticalGapPx,
            gapPx = popupHorizontalGapPx,
            shadowInsetPx = popupPaddingPx,
        )
    }
    // The state starts hidden and is remembered, so the first composition shows no popup and later
    // recompositions don't reset the animation.
    val pickerVisibility = remember { MutableTransitionState(false) }

    // Each change of isPickerExpanded becomes the new target, and AnimatedVisibility then moves
    // currentState toward it.
    LaunchedEffect(isPickerExpanded) {
        pickerVisibility.targetState = isPickerExpanded
    }

    Box(
        modifier = modifier.width(MealPortionActionSlotWidth),
        contentAlignment = Alignment.Center,
    ) {
        Box(
            modifier = Modifier.size(46.dp),
            contentAlignment = Alignment.TopStart,
        ) {
            Surface(
                shape = CircleShape,
                color = MaterialTheme.colorScheme.primary.copy(alpha = 0.14f),
                modifier = Modifier.fillMaxSize(),
            ) {
                // While saving, the button is disabled and a spinner replaces the icon, so the
                // picker can't be toggled during a save.
                IconButton(
                    onClick = onTogglePicker,
                    enabled = !isSaving,
                ) {
                    if (isSaving) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(18.dp),
                            strokeWidth = 2.dp,
                            color = MaterialTheme.colorScheme.primary,
                        )
                    } else {
                        Icon(
                            imageVector = CalbankIcons.Filled.groups,
                            contentDescription = "Choose meal portion",
                            modifier = Modifier.size(26.dp),
                            tint = MaterialTheme.colorScheme.primary,
                        )
                    }
                }
            }

            // Keep the popup composed until the exit animation has finished.
            if (pickerVisibility.currentState || pickerVisibility.targetState) {
                // A focusable popup takes input, so back presses and taps outside it come back
                // through onDismissRequest. Whether the picker actually closes is up to the
                // caller.
                Popup(
                    popupPositionProvider = popupPositionProvider,
                    onDismissRequest = onDismissPicker,
                    properties = PopupProperties(focusable = true),
                ) {
                    // On enter, the picker springs in from 24dp to the left while fading in over
                    // 160ms. On exit, it moves only half that distance, 12dp, over 160ms, but
                    // fades out in 130ms, so it is already invisible before the slide ends.
                    AnimatedVisibility(
                        visibleState = pickerVisibility,
                        enter = fadeIn(animationSpec = tween(durationMillis = 160)) +
                            slideInHorizontally(
                                initialOffsetX = { -popupRevealOffsetPx },
                                animationSpec = spring(
                                    dampingRatio = 0.86f,
                                    stiffness = 700f,
                                ),
                            ),
                        exit = fadeOut(animationSpec = tween(durationMillis = 130)) +
                            slideOutHorizontally(
                                targetOffsetX = { -popupRevealOffsetPx / 2 },
                                animationSpec = tween(durationMillis = 160),
                            ),
                    ) {
                        // The padding surrounds the picker with space inside the popup bounds,
                        // which the 16dp shadow can draw into. The same value is passed to the
                        // provider as shadowInsetPx.
                        Box(modifier = Modifier.padding(popupPadding)) {
                            Box(
                                modifier = Modifier.width(popupWidth),
                                contentAlignment = Alignment.Center,
                            ) {
                                // This empty capsule is as tall as a picker item and only casts
                                // the shadow. The picker is drawn after it in the same centred
                                // Box, so it covers the capsule and only the shadow shows around
                                // it.
                                Box(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .height(configuration.itemHeight)
                                        .shadow(
                                            elevation = 16.dp,
                                            shape = CalbankShapes.continuousCapsule,
                                        ),
                                )
                                // The picker works with string ids, so the callback looks the id
                                // up in FoodPortionServingOption.all again. An id that matches no
                                // option is dropped without calling onSelectOption.
                                SlidingSegmentedPicker(
                                    selection = selectedOptionId,
                                    items = FoodPortionServingOption.all,
                                    itemId = FoodPortionServingOption::id,
                                    onSelectionChange = { selectedId ->
                                        FoodPortionServingOption.all
                                            .firstOrNull { option -> option.id == selectedId }
                                            ?.let(onSelectOption)
                                    },
                                    configuration = configuration,
                                    modifier = Modifier,
                                    label = { option, selected, pickerConfiguration ->
                                        MealCardPortionPickerLabel(
                                            option = option,
                                            selected = selected,
                                            configuration = pickerConfiguration,
                                        )
                                    },
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Shows one segment as a bold serving title with an optional smaller portion title beneath it,
 * coloured by whether the segment is selected.
 */
@Composable
internal fun MealCardPortionPickerLabel(
    option: FoodPortionServingOption,
    selected: Boolean,
    configuration: SlidingSegmentedPickerConfiguration,
) {
    val contentColor = if (selected) {
        configuration.selectedTextColor
    } else {
        configuration.unselectedTextColor
    }

    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Text(
            text = option.servingTitle,
            color = contentColor,
            fontWeight = FontWeight.Bold,
            fontFamily = calbankRoundedFontFamily,
            style = if (option.servingTitle.length > 3) {
                CalbankTypeScale.button.style
            } else {
                CalbankTypeScale.headline.style
            }.copy(
                fontFeatureSettings = "tnum",
            ),
            maxLines = 1,
        )
        // The second line appears only when portionTitle is not null. When the segment is
        // selected, it uses the selected colour at 85% alpha, so it reads a little softer than the
        // title above it.
        option.portionTitle?.let { portionTitle ->
            Text(
                text = portionTitle,
                color = if (selected) {
                    configuration.selectedTextColor.copy(alpha = 0.85f)
                } else {
                    configuration.unselectedTextColor
                },
                fontWeight = FontWeight.SemiBold,
                fontFamily = calbankRoundedFontFamily,
                style = CalbankTypeScale.caption2.style.copy(fontFeatureSettings = "tnum"),
                maxLines = 1,
            )
        }
    }
}
