/*
 * Renders one entry of a lazy month list. Given an index, it reads the MyDayMonthSection at that
 * position and composes MyDayMonthSectionContent with a month title, the day-selection callback
 * and the per-day movement summaries. It implements the four-argument lazy-item content lambda
 * itself. It records whether the scope and index changed, then either composes inside a
 * replaceable group, with trace events when tracing is active, or skips to the group end.
 */
package com.cysarel.app.features.myday

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import java.time.LocalDate
import java.time.format.DateTimeFormatter

class MyDayMonthItemContent(
    private val items: List<Any>,
    private val monthFormatter: DateTimeFormatter,
    private val onSelectDay: (LocalDate) -> Unit,
    private val movementByDay: Map<LocalDate, com.cysarel.app.data.exercise.DaySummary>
) : (LazyItemScope, Int, Composer, Int) -> Unit {
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int
    ) {
        sourceInformation(composer, "CN(it)178@8902L22:LazyDsl.kt#428nma")
        var dirty = changed
        // For change bits the caller left unknown, it asks the composer directly: the scope adds 4
        // if it changed and 2 if not.
        if ((changed and 6) == 0) {
            dirty = dirty or if (composer.changed(scope)) 4 else 2
        }
        // The index is tested the same way, adding 32 if it changed and 16 if not.
        if ((changed and 0x30) == 0) {
            dirty = dirty or if (composer.changed(index)) 32 else 16
        }
        // Skip the item when neither the scope nor the index changed
        if (composer.shouldExecute((dirty and 0x93) != 146, dirty and 1)) {
            if (isTraceInProgress()) {
                traceEventStart(802480018, dirty, -1, "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:178)")
            }
            // The cast needs every item to be a MyDayMonthSection; any other type throws
            // ClassCastException.
            val section = items[index] as MyDayMonthSection
            // This group must be closed by the endReplaceGroup below, or the composer's group
            // structure is left unbalanced.
            composer.startReplaceGroup(1588325205)
            sourceInformation(composer, "CN(section)*269@10863L235:MyDayMonthCalendar.kt#pxwbxg")
            // The title comes from formatting day 1 of the section's month with monthFormatter.
            MyDayMonthSectionContent(
                section,
                section.month.atDay(1).format(monthFormatter),
                onSelectDay,
                movementByDay,
                composer,
                0
            )
            composer.endReplaceGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // Leaves the content from the previous composition in place.
            composer.skipToGroupEnd()
        }
    }
}
