/*
 * Wraps a saved recipe row's click handling as a no-argument function object. It holds the click
 * callback, the reveal offset, settle job and direction states, the scope for launching work, the
 * reveal width and the planner. Each invoke forwards them unchanged to
 * savedRecipeRowHandleRowClick.
 */
package com.cysarel.app.features.achievements

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.cysarel.app.features.myday.MyDaySwipeRevealPlanner
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

private class SavedRecipeRowClickAction(
    private val onClick: () -> Unit,
    private val revealOffsetPxDelegate: MutableFloatState,
    private val onRevealActiveChanged: (Boolean) -> Unit,
    private val scope: CoroutineScope,
    private val settleJobDelegate: MutableState<Job?>,
    private val settleTargetDirectionDelegate: MutableIntState,
    private val revealWidthPx: Float,
    private val revealPlanner: MyDaySwipeRevealPlanner,
    private val dragActionDirectionDelegate: MutableIntState,
) : () -> Unit {
    override operator fun invoke() {
        // The state objects are passed rather than their values, so the handler reads and writes
        // the reveal state as it stands when the click happens.
        savedRecipeRowHandleRowClick(
            onClick,
            revealOffsetPxDelegate,
            onRevealActiveChanged,
            scope,
            settleJobDelegate,
            settleTargetDirectionDelegate,
            revealWidthPx,
            revealPlanner,
            dragActionDirectionDelegate,
        )
    }
}
