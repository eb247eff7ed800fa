/*
 * A vertically draggable shelf moves between a compact height and a regular height, with the
 * accessibility label calling these one row and two rows, and settles at one of them with a
 * spring. The live height is a pixel float state. Drag deltas write to it through
 * detentedShelfRubberBandHeight. Settling runs as one cancellable job kept in a state, and when it
 * finishes it reports the detent only if it differs from the caller's latest value. The item size,
 * row progress and nearest detent are derived from the live height and feed a custom Layout that
 * places tiles and scales them from their top-left corner.
 */
package com.cysarel.app.shared.ui.shelf

import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.animate
import androidx.compose.animation.core.spring
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

@Composable
fun <Item> DetentedShelf(
	items: List<Item>,
	itemKey: (Item) -> Any,
	detent: DetentedShelfDetent,
	onDetentChange: (DetentedShelfDetent) -> Unit,
	configuration: DetentedShelfConfiguration,
	modifier: Modifier = Modifier,
	tile: @Composable (item: Item, itemSize: Dp) -> Unit,
) {
	// An empty list returns before anything is emitted, so the shelf shows no track, no handle and
	// no drag surface.
	if (items.isEmpty()) return

	val density = LocalDensity.current
	val feedback = LocalHapticFeedback.current
	val scope = rememberCoroutineScope()
	// Every dimension is converted to pixels so the drag, settle and layout math share the units
	// of the draggable's deltas.
	val compactHeight = with(density) { configuration.compactHeight.toPx() }
	val regularHeight = with(density) { configuration.regularHeight.toPx() }
	val regularItemSize = with(density) { configuration.itemSize.toPx() }
	val topPadding = with(density) { configuration.topPadding.toPx() }
	val handleHeight = with(density) { configuration.handleHeight.toPx() }
	val rowSpacing = with(density) { configuration.rowSpacing.toPx() }
	val compactRubberBand = with(density) {
		configuration.compactBoundaryRubberBandConstant.toPx()
	}
	val regularRubberBand = with(density) {
		configuration.regularBoundaryRubberBandConstant.toPx()
	}
	// This is keyed on configuration only, so a new configuration recreates the state at the
	// caller's current detent height and discards any dragged or animating position.
	val displayedHeight = remember(configuration) {
		mutableFloatStateOf(detent.heightPx(compactHeight, regularHeight))
	}
	// While a finger is down, the detent effect below must not start a spring that fights the
	// drag.
	val isDragging = remember { mutableStateOf(false) }
	// This holds the running settle job, if any. launchSettle cancels the old one before starting
	// another, and drag start cancels it too.
	val settleJob = remember { mutableStateOf<Job?>(null) }
	// A settle launched earlier reads the caller's current detent and callback through these
	// states when it ends, not the values captured when it was launched.
	val latestDetent = rememberUpdatedState(detent)
	val latestOnDetentChange = rememberUpdatedState(onDetentChange)

	// This runs when the caller changes the detent or configuration. It skips while dragging, and
	// it skips when the height already equals the target, for example after a settle whose
	// callback fed the same detent back.
	LaunchedEffect(configuration, detent) {
		if (!isDragging.value) {
			val target = detent.heightPx(compactHeight, regularHeight)
			if (displayedHeight.floatValue != target) {
				settleJob.launchSettle(
					displayedHeight = displayedHeight,
					compactHeight = compactHeight,
					regularHeight = regularHeight,
					target = detent,
					latestDetent = latestDetent,
					latestOnDetentChange = latestOnDetentChange,
					scope = scope,
				)
			}
		}
	}

	// A positive delta (downward drag) grows the shelf. The summed height passes through
	// detentedShelfRubberBandHeight with both heights and both constants before it is stored.
	val dragState = rememberDraggableState { delta ->
		displayedHeight.floatValue = detentedShelfRubberBandHeight(
			heightPx = displayedHeight.floatValue + delta,
			compactHeightPx = compactHeight,
			regularHeightPx = regularHeight,
			compactConstantPx = compactRubberBand,
			regularConstantPx = regularRubberBand,
		)
	}
	// Reading displayedHeight here subscribes this composition. Each drag or animation frame
	// therefore recomposes with fresh height, item size, row progress and detent.
	val currentHeight = with(density) { displayedHeight.floatValue.toDp() }
	val currentItemSize = with(density) {
		detentedShelfItemSize(
			displayedHeightPx = displayedHeight.floatValue,
			compactHeightPx = compactHeight,
			regularHeightPx = regularHeight,
			configuredItemSizePx = regularItemSize,
			topPaddingPx = topPadding,
			handleHeightPx = handleHeight,
			rowSpacingPx = rowSpacing,
		).toDp()
	}
	val currentRowProgress = detentedShelfRowProgress(
		displayedHeight.floatValue,
		compactHeight,
		regularHeight,
	)
	// This is the detent nearest the visible height, not the caller's detent. The handle label and
	// the tap toggle both use it, so a tap during an animation toggles relative to where the shelf
	// currently is.
	val currentDetent = detentedShelfNearestDetent(
		displayedHeight.floatValue,
		compactHeight,
		regularHeight,
	)

	// Drag start cancels any settle and sets isDragging. Drag stop clears the flag and starts a
	// settle seeded with the fling velocity, so the spring continues the finger's motion.
	Box(
		modifier = modifier
			.fillMaxWidth()
			.height(currentHeight)
			.clipToBounds()
			.draggable(
				state = dragState,
				orientation = Orientation.Vertical,
				onDragStarted = {
					settleJob.value?.cancel()
					settleJob.value = null
					isDragging.value = true
				},
				onDragStopped = { velocity ->
					isDragging.value = false
					// Picks the detent the shelf would reach if the fling kept going briefly.
					val projectedDetent = detentedShelfNearestDetent(
						displayedHeight.floatValue +
							PROJECTED_TRAVEL_SECONDS * velocity,
						compactHeight,
						regularHeight,
					)
					if (projectedDetent != currentDetent) {
						// Haptics fire only when the projected detent differs from currentDetent.
						// currentDetent was captured at the last composition before the drag
						// ended.
						feedback.performHapticFeedback(
							HapticFeedbackType.TextHandleMove,
						)
					}
					settleJob.launchSettle(
						displayedHeight = displayedHeight,
						compactHeight = compactHeight,
						regularHeight = regularHeight,
						target = projectedDetent,
						latestDetent = latestDetent,
						latestOnDetentChange = latestOnDetentChange,
						scope = scope,
						initialVelocity = velocity,
					)
				},
			),
		contentAlignment = Alignment.TopStart,
	) {
		// The track sits in a horizontally scrolling box, so it can be wider than the shelf, and
		// later tiles are reached by scrolling sideways.
		Box(
			modifier = Modifier
				.fillMaxSize()
				.horizontalScroll(rememberScrollState()),
			contentAlignment = Alignment.TopStart,
		) {
			// Tiles always receive the configured item size. Only the displayed size and row
			// progress change where they are placed and how they are scaled.
			DetentedShelfTileTrack(
				items = items,
				itemKey = itemKey,
				itemSize = configuration.itemSize,
				displayedItemSize = currentItemSize,
				rowProgress = currentRowProgress,
				rowSpacing = configuration.rowSpacing,
				columnSpacing = configuration.columnSpacing,
				modifier = Modifier.padding(
					start = configuration.horizontalPadding,
					top = configuration.topPadding,
					end = configuration.horizontalPadding,
				),
				tile = tile,
			)
		}

		// The handle strip is laid over the bottom of the shelf, where it is both a tap target and
		// an accessibility button.
		Box(
			modifier = Modifier
				.align(Alignment.BottomCenter)
				.fillMaxWidth()
				.height(configuration.handleHeight)
				.semantics {
					contentDescription = "Shelf height"
					// The spoken state follows the nearest detent of the live height, so it
					// changes partway through a drag.
					stateDescription = if (currentDetent == DetentedShelfDetent.Compact) {
						"One row"
					} else {
						"Two rows"
					}
					role = Role.Button
				}
				.clickable(
					interactionSource = remember { MutableInteractionSource() },
					indication = null,
				) {
					// A tap maps compact to regular and regular to compact. It always plays
					// haptics and settles with zero initial velocity.
					val target = if (currentDetent == DetentedShelfDetent.Compact) {
						DetentedShelfDetent.Regular
					} else {
						DetentedShelfDetent.Compact
					}
					feedback.performHapticFeedback(HapticFeedbackType.TextHandleMove)
					settleJob.launchSettle(
						displayedHeight = displayedHeight,
						compactHeight = compactHeight,
						regularHeight = regularHeight,
						target = target,
						latestDetent = latestDetent,
						latestOnDetentChange = latestOnDetentChange,
						scope = scope,
					)
				},
			contentAlignment = Alignment.Center,
		) {
			Box(
				modifier = Modifier
					.size(width = 44.dp, height = 5.dp)
					.background(
						MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.45f),
						CircleShape,
					),
			)
		}
	}
}

/**
 * Only Compact maps to the compact height; every other value maps to the regular height.
 */
private fun DetentedShelfDetent.heightPx(
	compactHeight: Float,
	regularHeight: Float,
): Float {
	return if (this == DetentedShelfDetent.Compact) compactHeight else regularHeight
}

/**
 * The height springs from its current value to the target's height and is written each frame. A
 * damping ratio of 0.82 is below 1, so the spring can overshoot slightly before resting.
 */
private suspend fun settleHeight(
	displayedHeight: MutableFloatState,
	compactHeight: Float,
	regularHeight: Float,
	target: DetentedShelfDetent,
	latestDetent: State<DetentedShelfDetent>,
	latestOnDetentChange: State<(DetentedShelfDetent) -> Unit>,
	initialVelocity: Float = 0f,
) {
	val targetHeight = target.heightPx(compactHeight, regularHeight)
	animate(
		initialValue = displayedHeight.floatValue,
		targetValue = targetHeight,
		initialVelocity = initialVelocity,
		animationSpec = spring(
			dampingRatio = 0.82f,
			stiffness = Spring.StiffnessMediumLow,
		),
	) { value, _ ->
		displayedHeight.floatValue = value
	}
	// If the job is cancelled, animate throws, this check is never reached and no detent is
	// reported. Only a settle that completes reports anything.
	if (latestDetent.value != target) {
		latestOnDetentChange.value(target)
	}
}

/**
 * This replaces the settle job held in this state, so at most one job is tracked at a time.
 */
private fun MutableState<Job?>.launchSettle(
	displayedHeight: MutableFloatState,
	compactHeight: Float,
	regularHeight: Float,
	target: DetentedShelfDetent,
	latestDetent: State<DetentedShelfDetent>,
	latestOnDetentChange: State<(DetentedShelfDetent) -> Unit>,
	scope: CoroutineScope,
	initialVelocity: Float = 0f,
) {
	value?.cancel()
	value = scope.launch {
		try {
			settleHeight(
				displayedHeight = displayedHeight,
				compactHeight = compactHeight,
				regularHeight = regularHeight,
				target = target,
				latestDetent = latestDetent,
				latestOnDetentChange = latestOnDetentChange,
				initialVelocity = initialVelocity,
			)
		} finally {
			// The slot is cleared only if it still holds this coroutine's job. Without the check,
			// a cancelled older settle running its finally block would erase the newer job that
			// replaced it.
			if (value === coroutineContext[Job]) {
				value = null
			}
		}
	}
}

/**
 * Tiles are measured at the configured size and then placed and scaled according to the displayed
 * size and row progress.
 */
@Composable
private fun <Item> DetentedShelfTileTrack(
	items: List<Item>,
	itemKey: (Item) -> Any,
	itemSize: Dp,
	displayedItemSize: Dp,
	rowProgress: Float,
	rowSpacing: Dp,
	columnSpacing: Dp,
	modifier: Modifier,
	tile: @Composable (item: Item, itemSize: Dp) -> Unit,
) {
	val density = LocalDensity.current
	// This is rounded because Constraints.fixed takes whole pixels. The scale is then computed
	// against this rounded size.
	val regularItemSize = with(density) { itemSize.roundToPx() }
	val itemSizePixels = with(density) { displayedItemSize.toPx() }
	val itemScale = detentedShelfItemScale(
		displayedItemSizePx = itemSizePixels,
		configuredItemSizePx = regularItemSize.toFloat(),
	)
	val spacingPixels = with(density) { rowSpacing.toPx() }
	val columnSpacingPixels = with(density) { columnSpacing.toPx() }

	Layout(
		content = {
			items.forEach { item ->
				key(itemKey(item)) {
					tile(item, itemSize)
				}
			}
		},
		modifier = modifier,
		measurePolicy = remember(
			regularItemSize,
			items,
			itemSizePixels,
			columnSpacingPixels,
			rowProgress,
			spacingPixels,
			itemScale,
		) {
			// Incoming constraints are ignored. The policy is rebuilt whenever any remembered
			// input changes, which happens every frame during a drag or settle.
			MeasurePolicy { measurables, _ ->
				val childConstraints = Constraints.fixed(
					width = regularItemSize,
					height = regularItemSize,
				)
				// Every tile is measured at the same fixed configured size, so its content lays
				// out the same way at any height. Shrinking comes only from the layer scale.
				val placeables = measurables.map { measurable ->
					measurable.measure(childConstraints)
				}
				// The track size comes from the displayed item size, not the measured size, so it
				// reports the footprint of the scaled tiles. Both dimensions are clamped at zero.
				val width = detentedShelfTrackWidth(
					itemCount = items.size,
					itemSizePx = itemSizePixels,
					columnSpacingPx = columnSpacingPixels,
					rowProgress = rowProgress,
				).roundToInt().coerceAtLeast(0)
				val height = detentedShelfTrackHeight(
					itemSizePx = itemSizePixels,
					rowSpacingPx = spacingPixels,
					rowProgress = rowProgress,
				).roundToInt().coerceAtLeast(0)
				layout(width, height) {
					placeables.forEachIndexed { index, placeable ->
						val offset = detentedShelfTileOffset(
							index = index,
							itemSizePx = itemSizePixels,
							rowSpacingPx = spacingPixels,
							columnSpacingPx = columnSpacingPixels,
							rowProgress = rowProgress,
						)
						// With the transform origin at the top-left, scaling keeps the tile's
						// corner at the placed offset. For example, a scale of 0.5 draws a 100 px
						// tile 50 px wide, starting at that offset.
						placeable.placeWithLayer(
							x = offset.x.roundToInt(),
							y = offset.y.roundToInt(),
							layerBlock = {
								scaleX = itemScale
								scaleY = itemScale
								transformOrigin = TransformOrigin(0f, 0f)
							},
						)
					}
				}
			}
		},
	)
}

/**
 * This is the fling look-ahead. A 2000 px/s release projects 0.18 × 2000 = 360 px beyond the
 * current height before the nearest detent is picked.
 */
private const val PROJECTED_TRAVEL_SECONDS = 0.18f
