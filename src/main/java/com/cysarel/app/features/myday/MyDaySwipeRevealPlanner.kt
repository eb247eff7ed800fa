/*
 * Turns horizontal swipe input on a row into reveal offsets, settle decisions and action styling
 * for actions hidden on either side. Offsets up to actionWidth follow the finger; beyond it, or
 * when dragged against a locked side, they pass through saturating curves, so the row resists
 * instead of stopping. A gesture first picks a direction with actionDirectionForGesture and then
 * feeds each drag into gestureOffsetFor. On release, the settle methods choose -1, 0 or 1, and
 * settleStiffness with SettleDampingRatio describe the spring. The planner keeps no state beyond
 * actionWidth.
 */
package com.cysarel.app.features.myday

import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class MyDaySwipeRevealPlanner(
    private val actionWidth: Float,
) {
    init {
        // The progress ratios in actionScale and actionOpacity divide by actionWidth, so zero or
        // negative widths are rejected at construction.
        require(actionWidth > 0f) { "Swipe reveal action width must be positive." }
    }

    fun offsetFor(proposedOffset: Float): Float {
        val nonNegativeOffset = max(0f, proposedOffset)
        if (nonNegativeOffset <= actionWidth) return nonNegativeOffset
        val overdrag = nonNegativeOffset - actionWidth
        // Overdrag follows R·x/(R+x) with x = overdrag·0.55 and R = 120, so the extra never
        // reaches 120. With width 80 and a proposed 180, overdrag is 100 and x is 55, so the extra
        // is 6600/175 ≈ 37.7 and the result is ≈ 117.7.
        val resistedOverdrag =
            OverdragElasticRange * (overdrag * OverdragElasticity) /
                (OverdragElasticRange + (overdrag * OverdragElasticity))
        return actionWidth + resistedOverdrag
    }

    fun signedOffsetFor(proposedOffset: Float): Float =
        when {
            // Mirrors offsetFor for negative drags, so both sides share the same curve.
            proposedOffset > 0f -> offsetFor(proposedOffset)
            proposedOffset < 0f -> -offsetFor(-proposedOffset)
            else -> 0f
        }

    fun actionDirectionForGesture(
        startOffset: Float,
        translationX: Float,
        isInterruptingCenterSettle: Boolean,
    ): Int =
        when {
            // While a settle is being interrupted, the new drag's sign picks the side, even if the
            // row is still open on the other one; a zero drag yields no direction.
            isInterruptingCenterSettle && translationX > 0f -> 1
            isInterruptingCenterSettle && translationX < 0f -> -1
            isInterruptingCenterSettle -> 0
            else -> lockedActionDirection(startOffset = startOffset, translationX = translationX)
        }

    /**
     * True only when an interrupted settle is dragged toward the side opposite the row's open
     * side; gestureOffsetFor then carries the row back through center before it reveals the new
     * side.
     */
    fun usesInterruptedCenterTransition(
        startOffset: Float,
        actionDirection: Int,
        isInterruptingCenterSettle: Boolean,
    ): Boolean =
        isInterruptingCenterSettle &&
            startOffset != 0f &&
            actionDirection != 0 &&
            actionDirection != startOffset.compareTo(0f)

    fun gestureOffsetFor(
        startOffset: Float,
        translationX: Float,
        actionDirection: Int,
        isInterruptingCenterSettle: Boolean,
    ): Float =
        if (usesInterruptedCenterTransition(
                startOffset = startOffset,
                actionDirection = actionDirection,
                isInterruptingCenterSettle = isInterruptingCenterSettle,
            )
        ) {
            // direction is the sign of the open side, and proposedSignedOffset measures the drag
            // along that side; it turns negative once the row crosses center.
            val direction = startOffset.compareTo(0f)
            val currentSignedOffset = abs(startOffset)
            val proposedSignedOffset = (startOffset + translationX) * direction
            if (proposedSignedOffset >= 0f) {
                val clampedSignedOffset =
                    if (proposedSignedOffset <= currentSignedOffset) {
                        proposedSignedOffset
                    } else {
                        // Pulling further open than where the settle was caught is damped: start
                        // 40 with translation 20 gives extra 20, and the result is 40 + 224/39 ≈
                        // 45.7.
                        val extraOffset = proposedSignedOffset - currentSignedOffset
                        currentSignedOffset + oppositeDirectionResistance(extraOffset)
                    }
                clampedSignedOffset * direction
            } else {
                // Past center, the new side is revealed with the normal curve: start 40 with
                // translation -60 gives offsetFor(20) times -1, which is -20 when actionWidth is
                // at least 20.
                offsetFor(abs(startOffset + translationX)) * actionDirection
            }
        } else {
            // Every other gesture stays on its locked side.
            lockedOffsetFor(proposedOffset = startOffset + translationX, actionDirection = actionDirection)
        }

    fun lockedOffsetFor(
        proposedOffset: Float,
        actionDirection: Int,
    ): Float {
        require(actionDirection in -1..1) { "Swipe action direction must be -1, 0, or 1." }
        // With no locked side, the row does not move.
        if (actionDirection == 0) return 0f
        // alignedOffset is positive on the locked side. Dragging the other way gives a small
        // resisted move: direction 1 with proposed -50 yields -560/49.5 ≈ -11.3.
        val alignedOffset = proposedOffset * actionDirection
        return actionDirection *
            if (alignedOffset >= 0f) {
                offsetFor(alignedOffset)
            } else {
                -oppositeDirectionResistance(abs(alignedOffset))
            }
    }

    fun settlesRevealed(
        startOffset: Float,
        translationX: Float,
        velocityX: Float,
    ): Boolean {
        // Release projects the position 0.12 velocity units ahead and needs 55% of actionWidth.
        // With width 80, start 0, translation 30 and velocity 200, the projection is 30 + 24 = 54,
        // which passes 44. Only the positive side is checked.
        val projectedOffset = startOffset + translationX + (velocityX * ReleaseVelocityProjection)
        return projectedOffset > actionWidth * RevealThreshold
    }

    fun settleDirection(
        startOffset: Float,
        translationX: Float,
        velocityX: Float,
    ): Int {
        val projectedOffset = startOffset + translationX + (velocityX * ReleaseVelocityProjection)
        val revealThreshold = actionWidth * RevealThreshold
        // Same projection as settlesRevealed, tested on both sides; anything within the threshold
        // returns to center.
        return when {
            projectedOffset > revealThreshold -> 1
            projectedOffset < -revealThreshold -> -1
            else -> 0
        }
    }

    fun lockedSettleDirection(
        startOffset: Float,
        translationX: Float,
        velocityX: Float,
        actionDirection: Int,
    ): Int {
        require(actionDirection in -1..1) { "Swipe action direction must be -1, 0, or 1." }
        if (actionDirection == 0) return 0
        // A fling past the opposite threshold still closes the row, since only the locked side may
        // settle open.
        return settleDirection(
            startOffset = startOffset,
            translationX = translationX,
            velocityX = velocityX,
        ).takeIf { it == actionDirection } ?: 0
    }

    fun actionScale(offset: Float): Float {
        val revealProgress = max(0f, offset / actionWidth)
        return when {
            // Scale is zero through half the width, grows linearly to 1 at full width, then rises
            // to 1.1 over another half width of overdrag: an offset of 1.25·width gives 1 +
            // 0.5·0.1 = 1.05.
            revealProgress <= ActionScaleStartProgress -> 0f
            revealProgress <= ActionScaleFullProgress ->
                (revealProgress - ActionScaleStartProgress) /
                    (ActionScaleFullProgress - ActionScaleStartProgress)
            else ->
                min(1f, (revealProgress - ActionScaleFullProgress) / ActionScaleOverdragRange) *
                    (MaximumActionScale - 1f) + 1f
        }
    }

    fun actionOpacity(offset: Float): Float {
        val revealProgress = max(0f, offset / actionWidth)
        return when {
            // Opacity holds at 0.3 until half the width, then rises linearly to 1 by 70%: progress
            // 0.6 gives 0.3 + 0.7·0.5 = 0.65.
            revealProgress <= ActionOpacityStartProgress -> MinimumActionOpacity
            revealProgress >= ActionOpacityFullProgress -> 1f
            else -> {
                val progress =
                    (revealProgress - ActionOpacityStartProgress) /
                        (ActionOpacityFullProgress - ActionOpacityStartProgress)
                MinimumActionOpacity + ((1f - MinimumActionOpacity) * progress)
            }
        }
    }

    /**
     * Half the distance past actionWidth; zero while the row is not overdragged.
     */
    fun actionOverdragOffset(offset: Float): Float = max(0f, offset - actionWidth) / 2f

    /**
     * Overdragged rows settle with the slower 0.55 response instead of 0.28.
     */
    fun settleResponse(offset: Float): Float =
        if (offset > actionWidth) OverdragSettleResponse else StandardSettleResponse

    fun settleStiffness(offset: Float): Float {
        // This is the stiffness of a unit-mass spring whose undamped period equals the response:
        // 0.28 gives (2π/0.28)² ≈ 503.5.
        val angularFrequency = (2 * PI / settleResponse(offset)).toFloat()
        return angularFrequency * angularFrequency
    }

    /**
     * Same saturating curve as the overdrag, but with elasticity 0.35 and range 32, so movement
     * against a side stays under 32.
     */
    private fun oppositeDirectionResistance(distance: Float): Float =
        OppositeDirectionRange * (distance * OppositeDirectionElasticity) /
            (OppositeDirectionRange + (distance * OppositeDirectionElasticity))

    // The start offset locks the direction; only a centered start follows the drag.
    fun lockedActionDirection(
        startOffset: Float,
        translationX: Float,
    ): Int =
        when {
            startOffset > 0f -> 1
            startOffset < 0f -> -1
            // A zero start combined with a zero drag yields 0, which the offset and settle methods
            // treat as no movement.
            translationX > 0f -> 1
            translationX < 0f -> -1
            else -> 0
        }

    companion object {
        private const val OverdragElasticity = 0.55f
        private const val OverdragElasticRange = 120f
        private const val OppositeDirectionElasticity = 0.35f
        private const val OppositeDirectionRange = 32f
        private const val ReleaseVelocityProjection = 0.12f
        private const val RevealThreshold = 0.55f
        private const val OverdragSettleResponse = 0.55f
        private const val MinimumActionOpacity = 0.3f
        private const val ActionOpacityStartProgress = 0.5f
        private const val ActionOpacityFullProgress = 0.7f
        private const val ActionScaleStartProgress = 0.5f
        private const val ActionScaleFullProgress = 1f
        private const val ActionScaleOverdragRange = 0.5f
        private const val MaximumActionScale = 1.1f
        private const val StandardSettleResponse = 0.28f

        /**
         * Damping ratio for the settle spring that settleStiffness sizes; it is the only constant
         * visible outside the class.
         */
        const val SettleDampingRatio: Float = 0.82f
    }
}
