/*
 * Ends a user drag on a swipe-reveal row and starts the settle. It clears the dragging flag, then
 * asks the planner whether the drag's start offset, accumulated translation and release velocity
 * should settle revealed. It passes that decision to launchRevealSettle in the given scope.
 */
package com.cysarel.app.features.myday

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

internal suspend fun finishDrag(
  revealPlanner: MyDaySwipeRevealPlanner,
  isUserDragging: MutableState<Boolean>,
  dragStartOffsetPx: MutableFloatState,
  dragTranslationPx: MutableFloatState,
  currentOnPortionActionActiveChanged: State<(Boolean) -> Unit>,
  scope: CoroutineScope,
  settleJob: MutableState<Job?>,
  revealWidthPx: Float,
  revealOffsetPx: MutableFloatState,
  currentIsPortionActionActive: State<Boolean>,
  velocityPxPerSecond: Float,
) {
  writeIsUserDragging(isUserDragging, false)
  val reveal =
    revealPlanner.settlesRevealed(
      startOffset = readDragStartOffsetPx(dragStartOffsetPx),
      translationX = readDragTranslationPx(dragTranslationPx),
      velocityX = velocityPxPerSecond,
    )
  // Only a revealing settle reports the portion action as active before the settle launches; a
  // closing settle makes no call here.
  if (reveal) {
    readOnPortionActionActiveChanged(currentOnPortionActionActiveChanged)(true)
  }
  launchRevealSettle(
    scope = scope,
    settleJob = settleJob,
    revealWidthPx = revealWidthPx,
    revealPlanner = revealPlanner,
    revealOffsetPx = revealOffsetPx,
    currentIsPortionActionActive = currentIsPortionActionActive,
    currentOnPortionActionActiveChanged = currentOnPortionActionActiveChanged,
    reveal = reveal,
  )
}
