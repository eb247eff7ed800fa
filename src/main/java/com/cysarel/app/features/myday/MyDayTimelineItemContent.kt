/*
 * Renders one day of a lazy list of My Day timelines. For an index it takes the timeline, passes
 * it with the per-day external nutrition map through HealthConnectDailyProjection.timeline, and
 * hands the result to MyDayTimelineSection. Three MutableState holders record the active meal
 * group, portion card and food reveal row. Their values are read here and passed down, along with
 * three toggle callbacks built on the same holders and remembered once per slot. Every row reads
 * the same holders, so each active key is shared across all rows of one instance.
 */
package com.cysarel.app.features.myday

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.sourceInformationMarkerEnd
import androidx.compose.runtime.sourceInformationMarkerStart
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

import com.cysarel.app.data.files.FoodImageBitmapLoader
import com.cysarel.app.data.local.PendingSyncIndicators
import com.cysarel.app.domain.health.HealthConnectDailyProjection
import com.cysarel.app.domain.meals.MyDayTimeline

import java.time.LocalDate

/**
 * Holds the data and handlers shared by all rows; the three delegate fields are the only mutable
 * state, and they are handed to the remembered callbacks.
 */
class MyDayTimelineItemContent(
    private val items: List<MyDayTimeline>,
    private val externalNutritionByDay: Map<LocalDate?, HealthConnectExternalDietaryNutrition>,
    private val pending: PendingSyncIndicators?,
    private val imageLoader: FoodImageBitmapLoader?,
    private val autoCollapseMyDayCards: Boolean,
    private val onIntent: (item: MyDayTimelineItem) -> Unit,
    private val onUpdateMealPortion: (
        meal: MyDayTimelineItem.LocalMeal,
        item: MealItem,
        updateName: Boolean,
    ) -> Unit,
    private val activeExpandedMealGroupKeyDelegate: MutableState<String?>,
    private val activeMealPortionCardIdDelegate: MutableState<String?>,
    private val activeFoodRevealRowKeyDelegate: MutableState<String?>
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    /**
     * When scope and index are reported unchanged and shouldExecute returns false, skipToGroupEnd
     * keeps the row's previous output; otherwise the whole row recomposes.
     */
    override fun invoke(
        scope: LazyItemScope,
        it: Int,
        composer: Composer,
        changed: Int
    ) {
        sourceInformation(composer, "CN(it)178@8902L22:LazyDsl.kt#428nma")
        var dirty = changed
        // Example: with changed = 0, a changed scope and an unchanged index give dirty = 4 or 16 =
        // 20. Masking 20 with 0x93 gives 16, which is not 146, so execution is requested.
        if ((changed and 6) == 0) {
            dirty = dirty or (if (composer.changed(scope)) 4 else 2)
        }
        if ((changed and 0x30) == 0) {
            dirty = dirty or (if (composer.changed(it)) 32 else 16)
        }
        if (!composer.shouldExecute((dirty and 0x93) != 146, dirty and 1)) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    802480018,
                    dirty,
                    -1,
                    "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:178)"
                )
            }
            // items[it] throws for an index outside the list.
            val timeline = items[it]
            composer.startReplaceGroup(2140657585)
            sourceInformation(
                composer,
                "CN(timeline)*2297@109557L35,2300@109773L249,2306@110155L253,2291@109121L1377:MyDayScreen.kt#pxwbxg"
            )
            // The section receives this projected timeline, not the raw one from items; the map's
            // keys are nullable LocalDate values.
            val selectedTimeline =
                HealthConnectDailyProjection.timeline(timeline, externalNutritionByDay)
            // Reading value during composition subscribes this row to the state, so changing any
            // of the three keys recomposes every row that read it.
            val activeExpandedMealGroupKey = activeExpandedMealGroupKeyDelegate.value
            val activeMealPortionCardId = activeMealPortionCardIdDelegate.value
            val activeFoodRevealRowKey = activeFoodRevealRowKeyDelegate.value
            sourceInformationMarkerStart(composer, -346575916, "CC(remember):MyDayScreen.kt#9igjgp")
            // The callback is built only when the slot is empty, with no key check. It therefore
            // keeps the holder it was first created with, even if a later instance of this class
            // carries a different MutableState.
            val onToggleMealGroup = composer.rememberedValue()
                .let { remembered ->
                    if (remembered === Composer.Empty) {
                        val callback =
                            MealGroupExpandCallback(activeExpandedMealGroupKeyDelegate)
                        composer.updateRememberedValue(callback)
                        callback
                    } else {
                        remembered
                    }
                } as (String?) -> Unit
            sourceInformationMarkerEnd(composer)
            sourceInformationMarkerStart(composer, -346568790, "CC(remember):MyDayScreen.kt#9igjgp")
            // Same once-only remember; the three blocks must keep this order so each slot holds
            // the callback of its own kind.
            val onToggleMealPortionCard = composer.rememberedValue()
                .let { remembered ->
                    if (remembered === Composer.Empty) {
                        val callback =
                            MealPortionCardCallback(activeMealPortionCardIdDelegate)
                        composer.updateRememberedValue(callback)
                        callback
                    } else {
                        remembered
                    }
                } as (String?, String?) -> Unit
            sourceInformationMarkerEnd(composer)
            sourceInformationMarkerStart(composer, -346556562, "CC(remember):MyDayScreen.kt#9igjgp")
            val onToggleFoodRevealRow = composer.rememberedValue()
                .let { remembered ->
                    if (remembered === Composer.Empty) {
                        val callback = FoodRevealRowCallback(activeFoodRevealRowKeyDelegate)
                        composer.updateRememberedValue(callback)
                        callback
                    } else {
                        remembered
                    }
                } as (String?, String?) -> Unit
            sourceInformationMarkerEnd(composer)
            // The changed arguments are fixed bits combined with the stability flags of
            // MyDayTimeline, PendingSyncIndicators and FoodImageBitmapLoader, shifted by 0, 3 and
            // 6.
            MyDayTimelineSection(
                timeline = selectedTimeline,
                pending = pending,
                imageLoader = imageLoader,
                autoCollapseMyDayCards = autoCollapseMyDayCards,
                activeExpandedMealGroupKey = activeExpandedMealGroupKey,
                onToggleMealGroup = onToggleMealGroup,
                onIntent = onIntent,
                activeMealPortionCardId = activeMealPortionCardId,
                onToggleMealPortionCard = onToggleMealPortionCard,
                activeFoodRevealRowKey = activeFoodRevealRowKey,
                onToggleFoodRevealRow = onToggleFoodRevealRow,
                onUpdateMealPortion = onUpdateMealPortion,
                composer = composer,
                `$changed` = 0x6030000
                        or MyDayTimeline.`$stable`
                        or (PendingSyncIndicators.`$stable` shl 3)
                        or (FoodImageBitmapLoader.`$stable` shl 6),
                `$changed1` = 6
            )
            // The replace group closes before the trace ends, reversing the order in which they
            // were opened.
            composer.endReplaceGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
