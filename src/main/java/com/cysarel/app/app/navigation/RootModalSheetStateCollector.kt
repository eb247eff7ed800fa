/*
 * Turns each current/target value pair of a root modal sheet into a "sheet-state" gesture event.
 * Each event is tagged with the route id and the sheet's offset rounded to whole pixels.
 */
package com.cysarel.app.app.navigation

import androidx.compose.material3.SheetState
import androidx.compose.material3.SheetValue
import com.cysarel.app.app.runtime.CalbankAppRuntime
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlin.math.roundToInt

internal class RootModalSheetStateCollector(
    private val runtime: CalbankAppRuntime,
    private val route: RootModalRoute,
    private val scope: CoroutineScope,
    private val sheetState: SheetState,
) : FlowCollector<Pair<SheetValue, SheetValue>> {
    override suspend fun emit(value: Pair<SheetValue, SheetValue>) {
        val (current, target) = value
        // requireOffset throws while the offset is unknown; runCatching turns that into null, so
        // the event is still recorded with a null offset_px.
        val offset = runCatching { sheetState.requireOffset() }.getOrNull()
        runtime.recordRootModalGestureEvent(
            "sheet-state",
            "changed",
            buildMap {
                put("route", route.id)
                put("current", current.name)
                put("target", target.name)
                put("offset_px", offset?.roundToInt()?.toString())
            },
        )
    }
}
