/*
 * Shows a horizontal row of items that slides so the selected item sits centred under a fixed
 * indicator inside a pill-shaped tray. Items report their measured widths by id, and helper
 * functions turn those widths into metrics, centred offsets, rubber-banded drag offsets and
 * nearest-item picks. Taps and drags call onSelectionChange, while an Animatable offset settles
 * the row on whichever selection the caller keeps. While dragging, the row follows a separate
 * float state, and the tray widens by an animated amount. Content is clipped to the tray, and
 * theme-coloured fades can be drawn over both ends.
 */
package com.cysarel.app.shared.ui.segmented

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import com.cysarel.app.core.designsystem.CalbankShapes
import kotlinx.coroutines.launch

/**
 * Stateless about selection: the caller owns `selection` and must feed back the value passed to
 * onSelectionChange, or the row slides back to the item it still holds.
 */
@Composable
fun <Item, Id : Any> SlidingSegmentedPicker(
    items: List<Item>,
    selection: Id,
    itemId: (Item) -> Id,
    onSelectionChange: (Id) -> Unit,
    modifier: Modifier = Modifier,
    configuration: SlidingSegmentedPickerConfiguration =
        SlidingSegmentedPickerConfiguration(),
    label: @Composable (item: Item, selected: Boolean, configuration: SlidingSegmentedPickerConfiguration) -> Unit,
    selectionIndicator: (@Composable (
        modifier: Modifier,
        width: Dp,
        height: Dp,
        configuration: SlidingSegmentedPickerConfiguration,
        isDragging: Boolean,
    ) -> Unit)? = null,
) {
    // With no items nothing is composed, which also keeps itemIds.first() below from throwing.
    if (items.isEmpty()) return

    val density = LocalDensity.current
    val haptics = LocalHapticFeedback.current
    val scope = rememberCoroutineScope()
    // Keyed on items only, so a new itemId lambda with the same list reuses the old ids.
    val itemIds = remember(items) { items.map(itemId) }
    // Ids key the composed items and the width map, so duplicates throw IllegalArgumentException
    // here instead of mixing up state.
    require(itemIds.distinct().size == itemIds.size) {
        "SlidingSegmentedPicker item IDs must be unique."
    }

    // A selection that matches no id falls back to the first id; for ids [a, b, c] and selection
    // z, the result is a, which the effect further down reports to the caller.
    val resolvedSelection = remember(selection, itemIds) {
        itemIds.firstOrNull { it == selection } ?: itemIds.first()
    }
    // These holders let the drag callback and the launched coroutines read values from the newest
    // composition rather than the one they were created in.
    val latestConfiguration by rememberUpdatedState(configuration)
    val latestSelection by rememberUpdatedState(resolvedSelection)

    // Stays 0 until the first layout pass; the target offset is forced to 0 until then.
    var containerWidthPx by remember { mutableIntStateOf(0) }
    // Filled as items report their widths; an entry is written only for a positive width that
    // differs from the stored one, which avoids needless state writes.
    var itemWidthsById by remember { mutableStateOf<Map<Id, Int>>(emptyMap()) }
    var isDragging by remember { mutableStateOf(false) }
    // Kept as a state object rather than a delegate so lambdas created once can read and write
    // floatValue directly.
    val dragOffsetPx = remember { mutableFloatStateOf(0f) }

    // Used for any item whose width has not been measured yet, both in the metrics and for the
    // indicator width.
    val fallbackItemWidthPx = with(density) {
        configuration.fallbackSelectionWidth.toPx()
    }
    val metrics = remember(itemIds, itemWidthsById, fallbackItemWidthPx) {
        slidingSegmentedPickerItemMetrics(
            itemIds = itemIds,
            measuredItemWidths = itemWidthsById,
            fallbackWidthPx = fallbackItemWidthPx,
        )
    }
    val latestMetricsState by rememberUpdatedState(metrics)

    val targetCenteredOffsetPx = if (containerWidthPx <= 0) {
        0f
    } else {
        slidingSegmentedPickerCenteredOffsetPx(
            selection = resolvedSelection,
            metrics = metrics,
            containerWidthPx = containerWidthPx,
        )
    }
    // Holds the row offset while no drag is running; the drag offset takes over only while
    // isDragging is true.
    val settledOffsetPx = remember { Animatable(0f) }
    val contentOffsetPx = if (isDragging) dragOffsetPx.floatValue else settledOffsetPx.value

    // The indicator takes the selected item's measured width, so it matches that item once it has
    // been laid out.
    val selectedMetric = metrics.firstOrNull { it.id == resolvedSelection }
    val selectedWidth = with(density) {
        (selectedMetric?.widthPx ?: fallbackItemWidthPx).toDp()
    }
    // During a drag the tray grows by activeHorizontalExpansion on each side, animated with the
    // same spec as the slide.
    val targetTrayExpansionPx = if (isDragging) {
        with(density) { configuration.activeHorizontalExpansion.toPx() }
    } else {
        0f
    }
    val trayExpansionPx by animateFloatAsState(
        targetValue = targetTrayExpansionPx,
        animationSpec = configuration.animationSpec,
        label = "sliding_segmented_picker_expansion",
    )

    // Restarts whenever the target or drag flag changes; a restart cancels the previous animateTo.
    // Nothing runs mid-drag, so the settle waits until the finger lifts.
    LaunchedEffect(targetCenteredOffsetPx, isDragging) {
        if (!isDragging) {
            settledOffsetPx.animateTo(
                targetValue = targetCenteredOffsetPx,
                animationSpec = configuration.animationSpec,
            )
            // Keeps the drag offset equal to the settled one once the animation ends.
            dragOffsetPx.floatValue = targetCenteredOffsetPx
        }
    }

    // Reports the fallback selection to the caller when its own value matched no id.
    LaunchedEffect(resolvedSelection, selection) {
        if (resolvedSelection != selection) onSelectionChange(resolvedSelection)
    }

    // Tap handler: tapping the current item does nothing, not even haptics.
    val select: (Id) -> Unit = { newSelection ->
        if (newSelection != resolvedSelection) {
            if (configuration.hapticFeedbackEnabled) {
                haptics.performHapticFeedback(HapticFeedbackType.TextHandleMove)
            }
            onSelectionChange(newSelection)
            // The slide starts from metrics and container width captured at tap time; a later
            // animateTo on the same Animatable cancels this one.
            scope.launch {
                val centeredOffset = slidingSegmentedPickerCenteredOffsetPx(
                    selection = newSelection,
                    metrics = metrics,
                    containerWidthPx = containerWidthPx,
                )
                settledOffsetPx.animateTo(
                    targetValue = centeredOffset,
                    animationSpec = configuration.animationSpec,
                )
                dragOffsetPx.floatValue = centeredOffset
                // If the caller kept its selection, slide back to the item it still holds.
                if (latestSelection != newSelection) {
                    val restoredOffset = slidingSegmentedPickerCenteredOffsetPx(
                        selection = latestSelection,
                        metrics = latestMetricsState,
                        containerWidthPx = containerWidthPx,
                    )
                    settledOffsetPx.animateTo(
                        targetValue = restoredOffset,
                        animationSpec = latestConfiguration.animationSpec,
                    )
                    dragOffsetPx.floatValue = restoredOffset
                }
            }
        }
    }

    // Each delta is added to the current drag offset and passed through the rubber-band helper,
    // which uses dragResistance, before it is stored.
    val dragState = rememberDraggableState { delta ->
        dragOffsetPx.floatValue = slidingSegmentedPickerRubberBandedOffsetPx(
            proposedOffsetPx = dragOffsetPx.floatValue + delta,
            metrics = latestMetricsState,
            containerWidthPx = containerWidthPx,
            dragResistance = latestConfiguration.dragResistance,
        )

        // The selection follows the finger: whenever the nearest item changes, the caller is told
        // right away, not only when the drag ends.
        val candidate = slidingSegmentedPickerNearestSelection(
            contentOffsetPx = dragOffsetPx.floatValue,
            metrics = latestMetricsState,
            containerWidthPx = containerWidthPx,
            fallback = latestSelection,
        )
        if (candidate != latestSelection) {
            if (latestConfiguration.hapticFeedbackEnabled) {
                haptics.performHapticFeedback(HapticFeedbackType.TextHandleMove)
            }
            onSelectionChange(candidate)
        }
    }

    // The theme background is used for the side fades, so the ends blend into the screen behind
    // the tray.
    val trayColor = configuration.backgroundColor
    val backgroundColor = MaterialTheme.colorScheme.background

    // `modifier` is applied first, so caller modifiers wrap the fixed height and full width set
    // here.
    Box(
        modifier = modifier
            .height(configuration.height)
            .fillMaxWidth()
            .onGloballyPositioned { containerWidthPx = it.size.width }
            .drawBehind {
                // trayRadius is used as the tray's height: itemHeight capped at the box height,
                // centred vertically and fully rounded. For a 48 px box and a 36 px itemHeight,
                // top is 6 and the corner radius is 18.
                val trayRadius = with(density) { configuration.itemHeight.toPx() }.coerceAtMost(size.height)
                val top = (size.height - trayRadius) / 2f
                // The negative left edge and the doubled expansion widen the tray equally past
                // both sides; with width 300 and expansion 8 it spans -8 to 308.
                drawRoundRect(
                    color = trayColor,
                    topLeft = Offset(-trayExpansionPx, top),
                    size = Size(size.width + trayExpansionPx * 2f, trayRadius),
                    cornerRadius = CornerRadius(trayRadius / 2f),
                )
            }
            .draggable(
                state = dragState,
                orientation = Orientation.Horizontal,
                onDragStarted = {
                    dragOffsetPx.floatValue = settledOffsetPx.value
                    isDragging = true
                    // Halt any running settle animation so the drag takes over from the current offset.
                    scope.launch { settledOffsetPx.stop() }
                },
                onDragStopped = {
                    val target = slidingSegmentedPickerNearestSelection(
                        contentOffsetPx = dragOffsetPx.floatValue,
                        metrics = metrics,
                        containerWidthPx = containerWidthPx,
                        fallback = resolvedSelection,
                    )
                    onSelectionChange(target)
                    val centeredOffset = slidingSegmentedPickerCenteredOffsetPx(
                        selection = target,
                        metrics = metrics,
                        containerWidthPx = containerWidthPx,
                    )
                    isDragging = false
                    scope.launch {
                        settledOffsetPx.animateTo(
                            targetValue = centeredOffset,
                            animationSpec = configuration.animationSpec,
                        )
                        dragOffsetPx.floatValue = centeredOffset
                    }
                },
            )
            .selectableGroup()
            .drawWithContent {
                // Rebuilds the same pill as the tray drawn behind it, so the indicator and the
                // items are clipped exactly to the tray and items scrolled past its ends are
                // hidden.
                val trayRadius = with(density) { configuration.itemHeight.toPx() }.coerceAtMost(size.height)
                val top = (size.height - trayRadius) / 2f
                val trayPath = Path().apply {
                    addRoundRect(
                        RoundRect(
                            left = -trayExpansionPx,
                            top = top,
                            right = size.width + trayExpansionPx,
                            bottom = top + trayRadius,
                            radiusX = trayRadius / 2f,
                            radiusY = trayRadius / 2f,
                        ),
                    )
                }
                clipPath(trayPath, ClipOp.Intersect) {
                    this@drawWithContent.drawContent()
                    // The fades are drawn inside the clip, on top of the content, so they only
                    // tint the tray area.
                    if (configuration.sideFadeEnabled) {
                        drawSideFade(
                            fadeWidthPx = with(density) { configuration.sideFadeWidth.toPx() },
                            top = top,
                            height = trayRadius,
                            startOpacity = configuration.sideFadeStartOpacity,
                            endOpacity = configuration.sideFadeEndOpacity,
                            color = backgroundColor,
                        )
                    }
                }
            },
    ) {
        // Centred in the box: the content offset centres the selected item, so the indicator sits
        // beneath it. A custom indicator must apply this modifier to get that placement.
        val indicatorModifier = Modifier.align(Alignment.Center)
        selectionIndicator?.invoke(
            indicatorModifier,
            selectedWidth,
            configuration.itemHeight,
            configuration,
            isDragging,
        ) ?: SlidingSegmentedPickerSelectionIndicator(
            width = selectedWidth,
            height = configuration.itemHeight,
            configuration = configuration,
            modifier = indicatorModifier,
        )

        // Fills the box, so the track's layout sees the same width as containerWidthPx.
        SlidingSegmentedPickerItemTrack(
            items = items,
            itemId = itemId,
            selection = resolvedSelection,
            contentOffsetPx = contentOffsetPx,
            configuration = configuration,
            onSelectionChange = select,
            onItemWidthChanged = { id, width ->
                if (width > 0 && itemWidthsById[id] != width) {
                    itemWidthsById = itemWidthsById + (id to width)
                }
            },
            label = label,
            modifier = Modifier.matchParentSize(),
        )
    }
}

/**
 * Lays out every item in one horizontal line at start offsets derived from their widths and
 * contentOffsetPx, vertically centred, and reports each item's width back by id.
 */
@Composable
private fun <Item, Id> SlidingSegmentedPickerItemTrack(
    items: List<Item>,
    itemId: (Item) -> Id,
    selection: Id,
    contentOffsetPx: Float,
    configuration: SlidingSegmentedPickerConfiguration,
    onSelectionChange: (Id) -> Unit,
    onItemWidthChanged: (Id, Int) -> Unit,
    label: @Composable (item: Item, selected: Boolean, configuration: SlidingSegmentedPickerConfiguration) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Keyed on contentOffsetPx, so each animation frame or drag delta produces a new policy and a
    // fresh measure and placement pass.
    val layoutPolicy = remember(contentOffsetPx, configuration) {
        MeasurePolicy { measurables, constraints ->
            val itemHeight = configuration.itemHeight.roundToPx()
            // Only height is bounded, so each item takes its natural width, including its
            // horizontal padding.
            val placeables = measurables.map { measurable ->
                measurable.measure(Constraints(maxHeight = itemHeight))
            }
            val contentWidth = placeables.sumOf { it.width }
            // A bounded parent width is used in full; an unbounded one falls back to the summed
            // item widths.
            val width = if (constraints.hasBoundedWidth) {
                constraints.maxWidth
            } else {
                maxOf(contentWidth, constraints.minWidth)
            }
            val height = if (constraints.hasBoundedHeight) {
                constraints.maxHeight
            } else {
                maxOf(itemHeight, constraints.minHeight)
            }
            // Offsets come in item order, matching placeables for the zip below.
            val startOffsets = slidingSegmentedPickerItemStartOffsetsPx(
                itemWidthsPx = placeables.map { it.width },
                contentOffsetPx = contentOffsetPx,
            )

            layout(width, height) {
                // y centres each item; for a 48 px track and a 36 px item, y is 6.
                placeables.zip(startOffsets).forEach { (placeable, startOffset) ->
                    placeable.place(
                        x = startOffset,
                        y = (height - placeable.height) / 2,
                    )
                }
            }
        }
    }

    Layout(
        modifier = modifier,
        measurePolicy = layoutPolicy,
        content = {
            items.forEach { item ->
                val id = itemId(item)
                // Keying by id keeps each item's interaction source and state attached to that
                // item if the list is reordered.
                key(id) {
                    val selected = id == selection
                    val interactionSource = remember { MutableInteractionSource() }
                    // onSizeChanged comes before padding in the chain, so the reported width
                    // includes the horizontal padding; that width is what the metrics and
                    // indicator use.
                    Box(
                        modifier = Modifier
                            .height(configuration.itemHeight)
                            .onSizeChanged { onItemWidthChanged(id, it.width) }
                            .selectable(
                                selected = selected,
                                role = Role.Tab,
                                interactionSource = interactionSource,
                                indication = null,
                                onClick = { onSelectionChange(id) },
                            )
                            .padding(horizontal = configuration.itemHorizontalPadding),
                        contentAlignment = Alignment.Center,
                    ) {
                        label(item, selected, configuration)
                    }
                }
            }
        },
    )
}

/**
 * Default indicator: a capsule of the given size with a shadow and fill taken from the
 * configuration.
 */
@Composable
private fun SlidingSegmentedPickerSelectionIndicator(
    width: Dp,
    height: Dp,
    configuration: SlidingSegmentedPickerConfiguration,
    modifier: Modifier = Modifier,
) {
    Box(
        modifier = modifier
            .width(width)
            .height(height)
            .shadow(
                elevation = configuration.selectedShadowElevation,
                shape = CalbankShapes.continuousCapsule,
                ambientColor = configuration.selectedShadowColor,
                spotColor = configuration.selectedShadowColor,
            )
            .background(
                color = configuration.selectedBackgroundColor,
                shape = CalbankShapes.continuousCapsule,
            ),
    )
}

/**
 * Draws two mirrored horizontal gradients at the left and right edges, each going from
 * startOpacity at the outer edge to endOpacity inward.
 */
private fun DrawScope.drawSideFade(
    fadeWidthPx: Float,
    top: Float,
    height: Float,
    startOpacity: Float,
    endOpacity: Float,
    color: Color,
) {
    // Capped at half the width so the two fades never overlap; on a 300 px width, a 200 px fade
    // becomes 150.
    val fadeWidth = fadeWidthPx.coerceAtLeast(0f).coerceAtMost(size.width / 2f)
    // A zero width leaves nothing to draw.
    if (fadeWidth == 0f) return

    // Opacities outside 0..1 are clamped before they are used as alpha.
    val normalizedStart = startOpacity.coerceIn(0f, 1f)
    val normalizedEnd = endOpacity.coerceIn(0f, 1f)
    drawRect(
        brush = Brush.horizontalGradient(
            colors = listOf(
                color.copy(alpha = normalizedStart),
                color.copy(alpha = normalizedEnd),
            ),
            startX = 0f,
            endX = fadeWidth,
        ),
        topLeft = Offset(0f, top),
        size = Size(fadeWidth, height),
    )
    // Mirror of the left fade: endOpacity at the inner edge, rising or falling to startOpacity at
    // the right edge.
    drawRect(
        brush = Brush.horizontalGradient(
            colors = listOf(
                color.copy(alpha = normalizedEnd),
                color.copy(alpha = normalizedStart),
            ),
            startX = size.width - fadeWidth,
            endX = size.width,
        ),
        topLeft = Offset(size.width - fadeWidth, top),
        size = Size(fadeWidth, height),
    )
}
