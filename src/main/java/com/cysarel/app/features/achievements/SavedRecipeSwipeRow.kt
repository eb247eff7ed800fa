/*
 * Renders a saved recipe as a card that can be dragged sideways to uncover a favorite or
 * unfavorite button on its left or a delete button on its right. Drag callbacks record a start
 * offset and a running translation. They ask MyDaySwipeRevealPlanner for a locked action direction
 * and the resulting offset, and write it into revealOffsetPx, which both the card and the action
 * slots read. On release the planner picks a settle direction, and launchRevealSettle springs the
 * offset to that direction times the slot width, cancelling any earlier settle. The parent decides
 * which row may stay open through isRevealActive and onRevealActiveChanged.
 */
package com.cysarel.app.features.achievements

import androidx.compose.animation.core.animate
import kotlinx.coroutines.CoroutineScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableFloatState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp

import com.cysarel.app.core.designsystem.CalbankIcons
import com.cysarel.app.core.designsystem.CalbankShapes
import com.cysarel.app.core.designsystem.CalbankTypeScale
import com.cysarel.app.data.files.FoodImageBitmapLoader
import com.cysarel.app.domain.recipes.LocalSavedRecipe
import com.cysarel.app.features.myday.MyDayFoodSwipeAction
import com.cysarel.app.features.myday.MyDaySwipeRevealPlanner
import com.cysarel.app.features.myday.rememberMyDayFoodRevealColors

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * Width of each action slot and also how far the card travels when fully open, since every settle
 * target is direction × this width in pixels.
 */
private val RecipeRevealActionWidth = 64.dp
/**
 * Diameter of the circular button inside a slot, which is also the slot's minimum height.
 */
private val RecipeRevealActionButtonSize = 46.dp

/**
 * The state holders below are shared by the drag callbacks, the settle coroutine and the click
 * handlers, so any of them can interrupt another.
 */
@Composable
fun SavedRecipeRow(
    recipe: LocalSavedRecipe,
    showPendingSync: Boolean = false,
    imageItem: FavoriteDisplayItem,
    imageLoader: FoodImageBitmapLoader?,
    isRevealActive: Boolean,
    onRevealActiveChanged: (Boolean) -> Unit,
    onClick: () -> Unit,
    onFavorite: () -> Unit,
    onDelete: () -> Unit,
) {
    val scope = rememberCoroutineScope()
    val density = LocalDensity.current
    // At density 2.0 the 64dp slot becomes 128px, so a row opened to the right rests at 128f and
    // one opened to the left at -128f.
    val revealWidthPx = with(density) { RecipeRevealActionWidth.toPx() }
    // Keyed on the pixel width so a density change builds a planner with the new width.
    val revealPlanner = remember(revealWidthPx) {
        MyDaySwipeRevealPlanner(actionWidth = revealWidthPx)
    }
    // Every gesture holder is keyed on recipe.id, so when this composable is reused for another
    // recipe the offset and drag bookkeeping restart at zero.
    val revealOffsetPx = remember(recipe.id) { mutableFloatStateOf(0f) }
    val dragStartOffsetPx = remember(recipe.id) { mutableFloatStateOf(0f) }
    val dragTranslationPx = remember(recipe.id) { mutableFloatStateOf(0f) }
    // 0 means no side is locked yet; once set, its sign decides which action the drag reveals.
    val dragActionDirection = remember(recipe.id) { mutableIntStateOf(0) }
    // Set at drag start when the finger catches the row while it is springing back to center; the
    // planner receives it for both direction and offset decisions.
    val interruptingCenterSettleAtDragStart = remember(recipe.id) { mutableStateOf(false) }
    // Kept so a newer settle or a new drag can cancel the running one; settleTargetDirection
    // records where that job was heading.
    val settleJob = remember(recipe.id) { mutableStateOf<Job?>(null) }
    val settleTargetDirection = remember(recipe.id) { mutableIntStateOf(0) }

    // Springs from the current offset to the target, with stiffness chosen by the planner from the
    // start distance to center. If the job is cancelled, animate throws and the lines after it do
    // not run.
    suspend fun settleReveal(direction: Int) {
        val target = direction * revealWidthPx
        val start = revealOffsetPx.floatValue
        val spec = spring<Float>(
            dampingRatio = 0.82f,
            stiffness = revealPlanner.settleStiffness(abs(start)),
        )
        animate(
            initialValue = start,
            targetValue = target,
            animationSpec = spec,
        ) { value, _ ->
            revealOffsetPx.floatValue = value
        }
        // Pins the offset exactly on the target once the spring completes.
        revealOffsetPx.floatValue = target
        // The locked side is cleared only after reaching center, so a row sliding shut keeps
        // showing the same slot until it is closed.
        if (direction == 0) {
            dragActionDirection.intValue = 0
        }
    }

    // Every settle goes through here. The new open state is reported to the parent first, unless
    // the parent itself requested the close.
    fun launchRevealSettle(direction: Int, updateRevealActive: Boolean = true) {
        if (updateRevealActive) {
            onRevealActiveChanged(direction != 0)
        }
        // The previous job is cancelled before the new one starts so two springs never write
        // revealOffsetPx at once.
        settleJob.value?.cancel()
        settleTargetDirection.intValue = direction
        settleJob.value = scope.launch {
            try {
                settleReveal(direction)
            } finally {
                // Clear the reference only if no newer settle has replaced this job.
                if (settleJob.value === coroutineContext[Job]) {
                    // Without the identity check, a cancelled older job's finally block would null
                    // out the newer job, which the drag's startDragImmediately and onDragStarted
                    // read.
                    settleJob.value = null
                }
            }
        }
    }

    // Within half a pixel counts as closed. An offset of 0.3f opens the recipe; an offset of 40f
    // settles the row to center instead.
    fun handleRowClick() {
        if (abs(revealOffsetPx.floatValue) <= 0.5f) {
            onClick()
            return
        }
        launchRevealSettle(direction = 0)
    }

    // Favorite and Unfavorite both go to onFavorite, leaving the toggle to the caller. The row
    // then closes whichever action ran.
    fun handleAction(action: MyDayFoodSwipeAction) {
        when (action) {
            MyDayFoodSwipeAction.Favorite,
            MyDayFoodSwipeAction.Unfavorite,
                -> onFavorite()
            MyDayFoodSwipeAction.Delete -> onDelete()
        }
        launchRevealSettle(direction = 0)
    }

    // Receives each horizontal delta. Translation accumulates from the drag start. The side locks
    // on the first nonzero planner answer and stays for the rest of the gesture. The offset is
    // recomputed from start plus total translation, not added incrementally.
    val handleDrag: (Float) -> Unit = { deltaPx ->
        dragTranslationPx.floatValue = dragTranslationPx.floatValue + deltaPx
        if (dragActionDirection.intValue == 0) {
            dragActionDirection.intValue = revealPlanner.actionDirectionForGesture(
                startOffset = dragStartOffsetPx.floatValue,
                translationX = dragTranslationPx.floatValue,
                isInterruptingCenterSettle = interruptingCenterSettleAtDragStart.value,
            )
        }
        revealOffsetPx.floatValue = revealPlanner.gestureOffsetFor(
            startOffset = dragStartOffsetPx.floatValue,
            translationX = dragTranslationPx.floatValue,
            actionDirection = dragActionDirection.intValue,
            isInterruptingCenterSettle = interruptingCenterSettleAtDragStart.value,
        )
    }
    // Wraps handleDrag as the delta consumer for the draggable modifier below.
    val draggableState = rememberDraggableState(handleDrag)

    // Reruns whenever the parent flips isRevealActive. When another row takes over, this one
    // closes without reporting back, which would otherwise echo the change to the parent.
    LaunchedEffect(isRevealActive) {
        if (!isRevealActive && abs(revealOffsetPx.floatValue) > 0.5f) {
            launchRevealSettle(direction = 0, updateRevealActive = false)
        }
    }
    // Prefers the locked drag side and otherwise uses the sign of the offset. An offset of -30f
    // with nothing locked gives a negative value and so the delete side.
    val visibleActionDirection = dragActionDirection.intValue.takeUnless { it == 0 }
        ?: revealOffsetPx.floatValue.compareTo(0f)
    // The left slot offers the opposite of the recipe's current favorite state.
    val favoriteSwipeAction = if (recipe.isFavorite) {
        MyDayFoodSwipeAction.Unfavorite
    } else {
        MyDayFoodSwipeAction.Favorite
    }

    Box(Modifier.fillMaxWidth()) {
        // The left slot appears only while the card has moved right by more than half a pixel and
        // the visible side is positive.
        if (visibleActionDirection > 0 && revealOffsetPx.floatValue > 0.5f) {
            RecipeRevealAction(
                action = favoriteSwipeAction,
                revealOffsetPx = revealOffsetPx.floatValue,
                visibleActionDirection = visibleActionDirection,
                actionSide = 1,
                revealPlanner = revealPlanner,
                onClick = { handleAction(favoriteSwipeAction) },
                modifier = Modifier.align(Alignment.CenterStart),
            )
        }
        // Mirror of the left slot: delete appears only while the card has moved left past half a
        // pixel.
        if (visibleActionDirection < 0 && revealOffsetPx.floatValue < -0.5f) {
            RecipeRevealAction(
                action = MyDayFoodSwipeAction.Delete,
                revealOffsetPx = revealOffsetPx.floatValue,
                visibleActionDirection = visibleActionDirection,
                actionSide = -1,
                revealPlanner = revealPlanner,
                onClick = { handleAction(MyDayFoodSwipeAction.Delete) },
                modifier = Modifier.align(Alignment.CenterEnd),
            )
        }

        // The card is drawn after the slots so it covers them and uncovers them as it slides.
        // startDragImmediately lets a touch grab a row mid-settle without waiting for touch slop.
        // onDragStarted cancels the settle, snapshots the offset as the new start, locks a side if
        // the planner already gives one, and reports the row active. onDragStopped hands the
        // planner the current offset with zero translation and the fling velocity to pick the
        // resting side.
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .offset { IntOffset(revealOffsetPx.floatValue.roundToInt(), 0) }
                .draggable(
                    state = draggableState,
                    orientation = Orientation.Horizontal,
                    startDragImmediately = settleJob.value?.isActive == true,
                    onDragStarted = {
                        interruptingCenterSettleAtDragStart.value =
                            settleJob.value?.isActive == true && settleTargetDirection.intValue == 0
                        settleJob.value?.cancel()
                        dragStartOffsetPx.floatValue = revealOffsetPx.floatValue
                        dragTranslationPx.floatValue = 0f
                        dragActionDirection.intValue = revealPlanner.actionDirectionForGesture(
                            startOffset = dragStartOffsetPx.floatValue,
                            translationX = 0f,
                            isInterruptingCenterSettle = interruptingCenterSettleAtDragStart.value,
                        )
                        onRevealActiveChanged(true)
                    },
                    onDragStopped = { velocity ->
                        val settleDirection = revealPlanner.lockedSettleDirection(
                            startOffset = revealOffsetPx.floatValue,
                            translationX = 0f,
                            velocityX = velocity,
                            actionDirection = dragActionDirection.intValue,
                        )
                        launchRevealSettle(direction = settleDirection)
                    },
                )
                .clickable(
                    interactionSource = remember(recipe.id) { MutableInteractionSource() },
                    indication = null,
                    onClick = ::handleRowClick,
                ),
            shape = CalbankShapes.continuousRoundedRectangle(16.dp),
            color = MaterialTheme.colorScheme.surfaceContainerLow,
            tonalElevation = 0.dp,
        ) {
            // Content of the card: cover image, text column, and an optional sync icon at the end.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 14.dp, vertical = 12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The cover tap uses the same handler as the card, so tapping it on an open row
                // closes the row rather than opening the recipe.
                FavoriteImageTile(
                    item = imageItem,
                    imageLoader = imageLoader,
                    modifier = Modifier
                        .size(64.dp)
                        .testTag("saved-recipe-cover-${recipe.id}"),
                    imageHeight = 64.dp,
                    showTitle = false,
                    onClick = ::handleRowClick,
                )
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .padding(start = 12.dp),
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                ) {
                    Text(
                        text = recipe.visibleTitle,
                        style = CalbankTypeScale.headline.style,
                        fontWeight = FontWeight.SemiBold,
                        maxLines = 2,
                    )
                    // Read once so the null check and the append use the same value.
                    val totalWeight = recipe.totalWeightText
                    Text(
                        text = buildString {
                            // With 3 ingredients and a weight text this reads "3 ingredients · "
                            // plus that text; with a null weight it is just "3 ingredients".
                            append(recipe.ingredients.size.toString() + " ingredients")
                            if (totalWeight != null) append(" · $totalWeight")
                        },
                        style = CalbankTypeScale.caption1.style,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                    // Keeps the text before the first 'T', so an ISO-style date-time shows only
                    // its date part; with no 'T' the whole string is kept.
                    Text(
                        text = recipe.createdAt.toString().substringBefore('T'),
                        style = CalbankTypeScale.caption1.style,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
                // Shown only when the caller flags the recipe as not yet synced; the tag includes
                // the recipe id so tests can find it per row.
                if (showPendingSync) {
                    Icon(
                        imageVector = CalbankIcons.Outlined.cloudAlert,
                        contentDescription = "Pending cloud sync",
                        modifier = Modifier
                            .size(24.dp)
                            .testTag("saved-recipe-pending-sync-${recipe.id}"),
                        tint = MaterialTheme.colorScheme.error,
                    )
                }
            }
        }
    }
}

/**
 * One slot sitting under the card edge on actionSide (1 for left, -1 for right). Its shift, scale
 * and opacity come from the planner based on how far the card has moved away from it.
 */
@Composable
private fun RecipeRevealAction(
    action: MyDayFoodSwipeAction,
    revealOffsetPx: Float,
    visibleActionDirection: Int,
    actionSide: Int,
    revealPlanner: MyDaySwipeRevealPlanner,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Colors, icon and label all follow the action, so Unfavorite shows the filled bookmark and
    // Favorite the outlined one.
    val colors = rememberMyDayFoodRevealColors(action)
    val icon = when (action) {
        MyDayFoodSwipeAction.Favorite -> CalbankIcons.Outlined.bookmarkAdd
        MyDayFoodSwipeAction.Unfavorite -> CalbankIcons.Filled.bookmarkAdded
        MyDayFoodSwipeAction.Delete -> CalbankIcons.Filled.delete
    }
    val label = when (action) {
        MyDayFoodSwipeAction.Favorite -> "Favorite"
        MyDayFoodSwipeAction.Unfavorite -> "Unfavorite"
        MyDayFoodSwipeAction.Delete -> "Delete"
    }

    Box(
        modifier = modifier
            .width(RecipeRevealActionWidth)
            .heightIn(min = RecipeRevealActionButtonSize)
            .offset {
                // Converts the offset into distance away from this slot. An offset of 100f gives
                // 100 for the left slot, and -100f gives 100 for the right slot. The planner's
                // overdrag shift is multiplied back by the side so the slot moves outward with the
                // card.
                val directionalOffset = revealOffsetPx * actionSide
                val actionOverdrag = revealPlanner.actionOverdragOffset(directionalOffset)
                IntOffset((actionSide * actionOverdrag).roundToInt(), 0)
            }
            .graphicsLayer {
                // Only the slot on the visible side grows and fades in; the other is given
                // progress 0.
                val actionProgress = if (visibleActionDirection == actionSide) {
                    revealOffsetPx * actionSide
                } else {
                    0f
                }
                val actionScale = revealPlanner.actionScale(actionProgress)
                scaleX = actionScale
                scaleY = actionScale
                alpha = revealPlanner.actionOpacity(actionProgress)
            },
        contentAlignment = Alignment.Center,
    ) {
        // Only this circle is clickable, not the whole slot.
        Box(
            modifier = Modifier
                .size(RecipeRevealActionButtonSize)
                .clip(CircleShape)
                .background(colors.containerOn)
                .clickable(onClick = onClick),
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                imageVector = icon,
                contentDescription = label,
                modifier = Modifier.size(24.dp),
                tint = colors.contentOn,
            )
        }
    }
}

/**
 * A tap on a closed row (within half a pixel of center) opens the recipe; a tap on an open row
 * settles it back to center instead.
 */
internal fun savedRecipeRowHandleRowClick(
    onClick: () -> Unit,
    revealOffsetPx: MutableFloatState,
    onRevealActiveChanged: (Boolean) -> Unit,
    scope: CoroutineScope,
    settleJob: MutableState<Job?>,
    settleTargetDirection: MutableIntState,
    revealWidthPx: Float,
    revealPlanner: MyDaySwipeRevealPlanner,
    dragActionDirection: MutableIntState,
) {
    // Same half-pixel rule as the row click: a nearly centered row opens the recipe.
    if (abs(revealOffsetPx.floatValue) <= 0.5f) {
        onClick()
        return
    }
    // Closing is reported to the parent before the spring starts, and any previous settle is
    // cancelled first.
    onRevealActiveChanged(false)
    settleJob.value?.cancel()
    settleTargetDirection.intValue = 0
    // Runs the same spring as settleReveal toward center, with stiffness from the start distance;
    // the caller owns all the state holders passed in.
    settleJob.value = scope.launch {
        val start = revealOffsetPx.floatValue
        animate(
            initialValue = start,
            targetValue = 0f * revealWidthPx,
            animationSpec = spring(dampingRatio = 0.82f, stiffness = revealPlanner.settleStiffness(abs(start))),
        ) { value, _ -> revealOffsetPx.floatValue = value }
        // After the spring the offset is pinned at zero and the locked side is cleared, matching a
        // center settle in settleReveal.
        revealOffsetPx.floatValue = 0f
        dragActionDirection.intValue = 0
    }
}
