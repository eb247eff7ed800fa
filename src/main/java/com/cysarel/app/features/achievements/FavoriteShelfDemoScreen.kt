/*
 * Shows a shelf of numbered gradient tiles that can be switched between detents, above a scrolling
 * panel of controls. Two sliders set the tile count and the tile size. Changing the count rebuilds
 * the tile list and resets the detent to the default for that count. The shelf reports detent
 * changes back into screen state, and the status card reads that state. Tapping a tile stores its
 * number, which opens a bottom sheet with a large copy of the tile and a serving picker;
 * dismissing the sheet clears the number. The screen also tells its caller whether the control
 * panel can scroll.
 */
package com.cysarel.app.features.achievements

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.cysarel.app.core.designsystem.CalbankIcons
import com.cysarel.app.core.designsystem.calbankRoundedFontFamily
import com.cysarel.app.core.designsystem.CalbankTypeScale
import com.cysarel.app.domain.meals.FoodPortionServingOption
import com.cysarel.app.shared.ui.segmented.SlidingSegmentedPickerConfiguration
import com.cysarel.app.shared.ui.segmented.SlidingSegmentedPicker
import com.cysarel.app.shared.ui.shelf.DetentedShelfConfiguration
import com.cysarel.app.shared.ui.shelf.DetentedShelfDetent
import com.cysarel.app.shared.ui.shelf.DetentedShelf
import com.cysarel.app.shared.ui.shelf.detentedShelfDefaultDetent

@Composable
fun FavoriteShelfDemoScreen(
    modifier: Modifier = Modifier,
    customTabBarBottomReserve: Dp = 0.dp,
    onScrollAvailabilityChanged: (Boolean) -> Unit = {},
) {
    val scrollState = rememberScrollState()
    // derivedStateOf turns the changing maxValue into a yes/no flag, so readers are only notified
    // when the panel starts or stops being scrollable, not on every size change.
    val canScroll by remember {
        derivedStateOf { scrollState.maxValue > 0 }
    }
    // rememberUpdatedState lets the effect call the newest callback without restarting when the
    // caller passes a new lambda. The effect is keyed only on canScroll, so the caller hears about
    // each change of the flag, plus the value at first composition.
    val reportScrollAvailability by rememberUpdatedState(onScrollAvailabilityChanged)
    LaunchedEffect(canScroll) { reportScrollAvailability(canScroll) }
    // Kept as a Float because the Slider works in floats. Every use truncates it with toInt, so
    // 12f gives 12 tiles.
    var imageCount by remember { mutableFloatStateOf(12f) }
    var tileSize by remember { mutableFloatStateOf(82f) }
    // Keyed on the integer count, so slider movement that stays within one whole number does not
    // rebuild the list. A count of 12 gives the tiles 1 through 12, and each number doubles as its
    // tile's stable key.
    val tiles = remember(imageCount.toInt()) { (1..imageCount.toInt()).toList() }
    // Keyed on the count as well, so any change to the image count throws away the detent the user
    // dragged to. It is then replaced by the default that detentedShelfDefaultDetent returns for
    // the new count.
    var detent by remember(imageCount.toInt()) { mutableStateOf(detentedShelfDefaultDetent(imageCount.toInt())) }
    // Null means no sheet is shown; a tile number means the sheet for that tile is open.
    var selectedTileForSheet by remember { mutableStateOf<Int?>(null) }

    Column(modifier = modifier.fillMaxSize()) {
        FavoriteShelfDemoShelf(
            tiles = tiles,
            itemSize = tileSize,
            detent = detent,
            onDetentChange = { detent = it },
            onTileClick = { selectedTileForSheet = it },
        )

        HorizontalDivider()

        // weight(1f) gives this column only the height left below the shelf and divider, and it
        // scrolls within that height. The bottom padding adds customTabBarBottomReserve so the
        // last card can be scrolled past that reserved space.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .verticalScroll(scrollState)
                .padding(
                    start = 20.dp,
                    top = 20.dp,
                    end = 20.dp,
                    bottom = 20.dp + customTabBarBottomReserve,
                ),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // Steps counts the stops between the ends, so 18 steps over 1..20 gives 20 positions
            // one apart: every whole count from 1 to 20.
            FavoriteShelfDemoSliderCard(
                title = "Image count",
                value = imageCount,
                valueLabel = imageCount.toInt().toString(),
                valueRange = 1f..20f,
                steps = 18,
                onValueChange = { imageCount = it },
            )
            // 29 steps over 58..118 gives 31 positions spaced (118 − 58) / 30 = 2 dp apart, so
            // sizes run 58, 60, …, 118.
            FavoriteShelfDemoSliderCard(
                title = "Tile size",
                value = tileSize,
                valueLabel = "${tileSize.toInt()} dp",
                valueRange = 58f..118f,
                steps = 29,
                onValueChange = { tileSize = it },
            )

            FavoriteShelfDemoStatusCard(detent = detent)
        }
    }

    // The sheet is composed outside the column and only while a tile is selected. It leaves
    // composition on dismiss, so its remembered state starts fresh each time it opens.
    selectedTileForSheet?.let { tile ->
        FavoriteShelfDemoTileSheet(
            tile = tile,
            onDismiss = { selectedTileForSheet = null },
        )
    }
}

@Composable
private fun FavoriteShelfDemoShelf(
    tiles: List<Int>,
    itemSize: Float,
    detent: DetentedShelfDetent,
    onDetentChange: (DetentedShelfDetent) -> Unit,
    onTileClick: (Int) -> Unit,
) {
    // The shelf owns layout and detent gestures; this screen only holds the detent and hands it
    // back through onDetentChange. The content lambda receives the size the shelf gives each tile,
    // and the tile is sized to match.
    DetentedShelf(
        items = tiles,
        itemKey = { it },
        detent = detent,
        onDetentChange = onDetentChange,
        configuration = DetentedShelfConfiguration(itemSize = itemSize.dp),
        modifier = Modifier.background(MaterialTheme.colorScheme.surfaceContainer),
    ) { tile, tileSize ->
        FavoriteShelfDemoTile(
            index = tile,
            tileSize = tileSize,
            modifier = Modifier
                .size(tileSize)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                ) { onTileClick(tile) },
        )
    }
}

@Composable
private fun FavoriteShelfDemoSliderCard(
    title: String,
    value: Float,
    valueLabel: String,
    valueRange: ClosedFloatingPointRange<Float>,
    steps: Int,
    onValueChange: (Float) -> Unit,
) {
    Card(
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surfaceContainer,
        ),
    ) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = title,
                    style = CalbankTypeScale.headline.style,
                    fontWeight = FontWeight.SemiBold,
                )
                Text(
                    text = valueLabel,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = CalbankTypeScale.callout.style,
                    fontFamily = FontFamily.Monospace,
                )
            }
            Slider(
                value = value,
                onValueChange = onValueChange,
                valueRange = valueRange,
                steps = steps,
            )
        }
    }
}

@Composable
private fun FavoriteShelfDemoStatusCard(detent: DetentedShelfDetent) {
    Card(
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surfaceContainer,
        ),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Regular is treated as the expanded two-row layout; every other detent is shown as
            // the compact single-row layout.
            Icon(
                imageVector = if (detent == DetentedShelfDetent.Regular) {
                    CalbankIcons.Outlined.expandMore
                } else {
                    CalbankIcons.Outlined.expandLess
                },
                contentDescription = null,
                tint = MaterialTheme.colorScheme.primary,
            )
            Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                Text(
                    text = if (detent == DetentedShelfDetent.Regular) {
                        "Expanded shelf"
                    } else {
                        "Compact shelf"
                    },
                    style = CalbankTypeScale.headline.style,
                    fontWeight = FontWeight.SemiBold,
                )
                Text(
                    text = if (detent == DetentedShelfDetent.Regular) {
                        "The top area uses two rows. Items fill top, bottom, then advance to the next column."
                    } else {
                        "The top area keeps a single horizontal row and orders the tiles from left to right."
                    },
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = CalbankTypeScale.callout.style,
                )
            }
        }
    }
}

@Composable
private fun FavoriteShelfDemoTile(
    index: Int,
    tileSize: Dp,
    modifier: Modifier = Modifier,
) {
    // The corner radius is 22% of the tile side, held between 14 and 22 dp. An 82 dp tile gets
    // 18.04 dp, a 58 dp tile rises to the 14 dp floor, and a full-width sheet tile is capped at 22
    // dp.
    val shape = RoundedCornerShape((tileSize.value * 0.22f).coerceIn(14f, 22f).dp)
    // The first color of the pair starts the gradient and also tints the shadow; the second color
    // ends the gradient.
    val colors = FavoriteShelfDemoPalette.forIndex(index)
    // The modifier order matters. The shadow comes before clip so it is not cut off. The clip
    // comes before background so the gradient follows the rounded corners. The border is drawn
    // last, on top of the gradient.
    Box(
        modifier = modifier
            .shadow(
                elevation = 10.dp,
                shape = shape,
                ambientColor = colors.first.copy(alpha = 0.12f),
                spotColor = colors.first.copy(alpha = 0.16f),
            )
            .clip(shape)
            .background(
                Brush.linearGradient(
                    colors = listOf(colors.first, colors.second),
                ),
            )
            .border(
                width = 1.dp,
                color = Color.White.copy(alpha = 0.55f),
                shape = shape,
            ),
        contentAlignment = Alignment.Center,
    ) {
        // The label size is 28% of the tile side, held between 18 and 96 sp. An 82 dp tile gets
        // 22.96 sp, 58 dp rises to 18 sp, and a 360 dp sheet tile is capped at 96 sp.
        Text(
            text = index.toString(),
            color = Color.White,
            fontSize = (tileSize.value * 0.28f).coerceIn(18f, 96f).sp,
            fontWeight = FontWeight.Bold,
            fontFamily = FontFamily.Monospace,
            textAlign = TextAlign.Center,
        )
    }
}

@Composable
private fun FavoriteShelfDemoTileSheet(
    tile: Int,
    onDismiss: () -> Unit,
) {
    // The sheet always opens on the default serving, because this state lives only while the sheet
    // is composed.
    var selectedServingId by remember { mutableStateOf(FoodPortionServingOption.defaultOption.id) }
    val servingOptions = FoodPortionServingOption.all
    // If the stored id matches no option in the list, the sheet falls back to the default option
    // instead of failing.
    val selectedServing = servingOptions.firstOrNull { it.id == selectedServingId }
        ?: FoodPortionServingOption.defaultOption
    // skipPartiallyExpanded makes the sheet open straight to full height, with no half-open stop.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(18.dp),
        ) {
            // aspectRatio(1f) makes the box square. Its maxWidth is passed as the tile size, so
            // the corner radius and label size scale with the sheet width, up to their caps.
            BoxWithConstraints(
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(1f),
            ) {
                FavoriteShelfDemoTile(
                    index = tile,
                    tileSize = maxWidth,
                    modifier = Modifier.fillMaxSize(),
                )
                // The close button uses the same onDismiss as a swipe or tap outside, so every way
                // of closing clears the selected tile in the screen.
                IconButton(
                    onClick = onDismiss,
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(top = 8.dp, end = 12.dp),
                ) {
                    Icon(
                        imageVector = CalbankIcons.Outlined.close,
                        contentDescription = "Close",
                    )
                }
            }

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Column(
                    modifier = Modifier.width(36.dp),
                    verticalArrangement = Arrangement.spacedBy(2.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Icon(
                        imageVector = CalbankIcons.Filled.groups,
                        contentDescription = "Serving",
                        modifier = Modifier.size(18.dp),
                    )

                    Icon(
                        imageVector = CalbankIcons.Filled.pieChart,
                        contentDescription = "Portion",
                        modifier = Modifier.size(18.dp),
                        tint = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }

                // The arguments are passed by position, so their order must match the picker's
                // parameter order. They are the option list, the selected id, the id getter, the
                // selection callback, the modifier, the configuration, and the per-option label
                // content.
                SlidingSegmentedPicker(
                    servingOptions,
                    selectedServingId,
                    FoodPortionServingOption::id,
                    { selectedServingId = it },
                    Modifier.weight(1f),
                    SlidingSegmentedPickerConfiguration(
                        fallbackSelectionWidth = 62.dp,
                        height = 56.dp,
                        itemHeight = 48.dp,
                    ),
                    { servingOption, selected, labelConfiguration ->
                        FavoriteShelfServingLabel(
                            option = servingOption,
                            selected = selected,
                            configuration = labelConfiguration,
                        )
                    },
                )
            }

            // The portion title is added after a " · " separator only when it is not null.
            // Otherwise orEmpty adds nothing and only the serving title follows the prefix.
            Text(
                text = "Selected serving: ${selectedServing.servingTitle}${selectedServing.portionTitle?.let { " · $it" }.orEmpty()}",
                modifier = Modifier.padding(horizontal = 20.dp),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = CalbankTypeScale.callout.style,
            )

            Spacer(Modifier.height(12.dp))
        }
    }
}

@Composable
internal fun FavoriteShelfServingLabel(
    option: FoodPortionServingOption,
    selected: Boolean,
    configuration: SlidingSegmentedPickerConfiguration,
) {
    // The checks run in order. A selected option uses the picker's selected text color if one is
    // set, and onSurface otherwise. An unselected option uses the picker's unselected color if one
    // is set, and onSurfaceVariant at 72% alpha otherwise.
    val servingColor = when {
        selected && configuration.selectedTextColor != Color.Unspecified -> configuration.selectedTextColor
        selected -> MaterialTheme.colorScheme.onSurface
        configuration.unselectedTextColor != Color.Unspecified -> configuration.unselectedTextColor
        else -> MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.72f)
    }

    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        // Titles longer than three characters switch from the headline style to the button style.
        // The tnum feature gives every digit the same width, so the labels do not shift as digits
        // change.
        Text(
            text = option.servingTitle,
            color = servingColor,
            style = (
                if (option.servingTitle.length > 3) CalbankTypeScale.button.style else CalbankTypeScale.headline.style
                ).copy(fontFeatureSettings = "tnum"),
            fontFamily = calbankRoundedFontFamily,
            fontWeight = FontWeight.Bold,
            maxLines = 1,
        )

        // The second line appears only for options that have a portion title. It is fully tinted
        // when selected and drops to 56% alpha when not.
        option.portionTitle?.let { portionTitle ->
            Text(
                text = portionTitle,
                color = if (selected) {
                    MaterialTheme.colorScheme.onSurfaceVariant
                } else {
                    MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.56f)
                },
                style = CalbankTypeScale.caption2.style.copy(fontFeatureSettings = "tnum"),
                fontFamily = calbankRoundedFontFamily,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1,
            )
        }
    }
}
