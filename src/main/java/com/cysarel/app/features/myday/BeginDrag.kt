/*
 * Starts a user drag on a swipe-reveal row. It stops any pending settle job, anchors the drag at
 * the current reveal offset with zero translation, marks the user as dragging and reports the
 * portion action as active.
 */
package com.cysarel.app.features.myday

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import kotlinx.coroutines.Job

internal suspend fun beginDrag(
  settleJob: MutableState<Job?>,
  revealOffsetPx: MutableFloatState,
  dragStartOffsetPx: MutableFloatState,
  dragTranslationPx: MutableFloatState,
  isUserDragging: MutableState<Boolean>,
  currentOnPortionActionActiveChanged: State<(Boolean) -> Unit>,
) {
  readSettleJob(settleJob)?.cancel()
  writeDragStartOffsetPx(dragStartOffsetPx, readRevealOffsetPx(revealOffsetPx))
  writeDragTranslationPx(dragTranslationPx, 0f)
  writeIsUserDragging(isUserDragging, true)
  readOnPortionActionActiveChanged(currentOnPortionActionActiveChanged)(true)
}
