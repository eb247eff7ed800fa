/*
 * Turns a height in centimetres or a weight in kilograms into row values for the chosen unit
 * system, labels each row, and shows them as a snapping wheel under a metric/imperial switch. The
 * public pickers build the rows and labels, select the row nearest the caller's value, and map a
 * reported row index back to its value. The inner wheel derives the centred row from its scroll
 * position. One effect scrolls the wheel to changes from outside. Another watches scrolling and
 * passes stopped positions to a collector, which also receives a pending-index marker that the
 * first effect sets.
 */
package com.cysarel.app.shared.measurement

import androidx.compose.foundation.gestures.snapping.rememberSnapFlingBehavior
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.pow
import kotlin.math.roundToInt

/**
 * Shared by the list height, the content padding and the pixel maths that finds the centred row,
 * so all three stay in step.
 */
internal val MeasurementWheelRowHeight = 40.dp

/** Rows shown at once; the middle one is the selection. */
private const val MeasurementWheelVisibleRows = 5

/**
 * Picks a height in whole centimetres from [cmRange]. In imperial the rows step by whole inches and
 * each reports the nearest centimetre.
 */
@Composable
fun HeightMeasurementWheel(
    value: Int,
    displaySystem: MeasurementDisplaySystem,
    onValueChanged: (Int) -> Unit,
    modifier: Modifier = Modifier,
    cmRange: IntRange = 122..241,
    onDisplaySystemChanged: (MeasurementDisplaySystem) -> Unit = {},
) {
    // Keyed on the unit system and range, so the rows are rebuilt when either changes, and the
    // labels are rebuilt after them.
    val centimeters = remember(displaySystem, cmRange) { heightWheelCentimeters(displaySystem, cmRange) }
    val labels = remember(centimeters) {
        centimeters.map { MeasurementFormatter.height(it.toDouble(), displaySystem) }
    }
    // The selected row is the one whose centimetres are nearest value, the first one on a tie.
    // minBy throws on an empty list, so cmRange must yield at least one row; in imperial that
    // means at least one whole inch.
    MeasurementWheelWithUnits(
        units = listOf("cm", "ft/in"),
        displaySystem = displaySystem,
        onDisplaySystemChanged = onDisplaySystemChanged,
        labels = labels,
        selectedIndex = centimeters.indices.minBy { abs(centimeters[it] - value) },
        onSelectedIndexChanged = { onValueChanged(centimeters[it]) },
        modifier = modifier,
    )
}

/**
 * Picks a weight in kilograms from [kgRange]: metric rows step by 10^-[fractionDigits] kg, imperial
 * rows by whole pounds, each reported in kilograms.
 */
@Composable
fun WeightMeasurementWheel(
    value: Double,
    displaySystem: MeasurementDisplaySystem,
    onValueChanged: (Double) -> Unit,
    modifier: Modifier = Modifier,
    fractionDigits: Int = 1,
    kgRange: ClosedFloatingPointRange<Double> = 30.0..200.0,
    onDisplaySystemChanged: (MeasurementDisplaySystem) -> Unit = {},
) {
    // The rows also depend on fractionDigits: with 1, the metric rows are tenths of a kilogram.
    val kilograms = remember(displaySystem, kgRange, fractionDigits) {
        weightWheelKilograms(displaySystem, kgRange, fractionDigits)
    }
    val labels = remember(kilograms) {
        kilograms.map {
            when (displaySystem) {
                // Metric labels use the same fractionDigits the rows were rounded to, so each
                // label shows its row's exact step.
                MeasurementDisplaySystem.Metric -> "${formatDecimals(it, fractionDigits)} kg"
                MeasurementDisplaySystem.Imperial -> MeasurementFormatter.weight(it, displaySystem)
            }
        }
    }
    // Selects the row nearest value by absolute difference, the first one on a tie, and reports
    // that row's kilograms. With one digit, an off-grid value such as 70.04 shows as the 70.0 row.
    MeasurementWheelWithUnits(
        units = listOf("kg", "lb"),
        displaySystem = displaySystem,
        onDisplaySystemChanged = onDisplaySystemChanged,
        labels = labels,
        selectedIndex = kilograms.indices.minBy { abs(kilograms[it] - value) },
        onSelectedIndexChanged = { onValueChanged(kilograms[it]) },
        modifier = modifier,
    )
}

/** The centimetres behind each row: every whole centimetre, or every whole inch in range. */
internal fun heightWheelCentimeters(system: MeasurementDisplaySystem, cmRange: IntRange): List<Int> =
    when (system) {
        // One row per centimetre: 122..241 gives 120 rows.
        MeasurementDisplaySystem.Metric -> cmRange.toList()
        MeasurementDisplaySystem.Imperial -> {
            // ceil and floor keep every inch row inside the range. 122 / 2.54 ≈ 48.03 becomes 49,
            // and 241 / 2.54 ≈ 94.88 becomes 94, giving 46 rows.
            val inches = ceil(cmRange.first / 2.54).toInt()..floor(cmRange.last / 2.54).toInt()
            // Each inch count is converted as zero feet plus that many inches, then rounded to a
            // whole centimetre.
            inches.map { MeasurementConverter.centimetersFromFeetAndInches(0, it).roundToInt() }
        }
    }

/** The kilograms behind each row, rounded to [fractionDigits] in metric. */
internal fun weightWheelKilograms(
    system: MeasurementDisplaySystem,
    kgRange: ClosedFloatingPointRange<Double>,
    fractionDigits: Int,
): List<Double> =
    when (system) {
        MeasurementDisplaySystem.Metric -> {
            // Rows are built from integers and divided once, so there is no drift from adding 0.1
            // repeatedly. With one digit, 30.0..200.0 becomes 300..2000, which is 1,701 rows from
            // 30.0 to 200.0. Math.round snaps the ends to the grid, so an end such as 30.04
            // becomes 30.0.
            val scale = 10.0.pow(fractionDigits)
            (Math.round(kgRange.start * scale)..Math.round(kgRange.endInclusive * scale)).map { it / scale }
        }
        MeasurementDisplaySystem.Imperial -> {
            // ceil on the low end and floor on the high end keep every whole-pound row within
            // kgRange. The kilograms each pound row converts to are not rounded.
            val first = ceil(MeasurementConverter.poundsFromKilograms(kgRange.start)).toInt()
            val last = floor(MeasurementConverter.poundsFromKilograms(kgRange.endInclusive)).toInt()
            (first..last).map { MeasurementConverter.kilogramsFromPounds(it.toDouble()) }
        }
    }

/**
 * Stacks the unit switch above the wheel. Picking a unit only calls onDisplaySystemChanged, so the
 * caller must pass the new displaySystem back for the rows to change.
 */
@Composable
private fun MeasurementWheelWithUnits(
    units: List<String>,
    displaySystem: MeasurementDisplaySystem,
    onDisplaySystemChanged: (MeasurementDisplaySystem) -> Unit,
    labels: List<String>,
    selectedIndex: Int,
    onSelectedIndexChanged: (Int) -> Unit,
    modifier: Modifier,
) {
    Column(modifier = modifier, verticalArrangement = Arrangement.spacedBy(12.dp)) {
        SingleChoiceSegmentedButtonRow(modifier = Modifier.fillMaxWidth()) {
            // Buttons follow the enum's entry order and take their text from units at the same
            // index, so units needs one label per entry, in that order.
            MeasurementDisplaySystem.entries.forEachIndexed { index, system ->
                SegmentedButton(
                    selected = system == displaySystem,
                    onClick = { onDisplaySystemChanged(system) },
                    shape = SegmentedButtonDefaults.itemShape(index, MeasurementDisplaySystem.entries.size),
                ) { Text(units[index]) }
            }
        }
        MeasurementWheel(labels, selectedIndex, onSelectedIndexChanged)
    }
}

/**
 * A snapping wheel of [items]. The row under the centre is reported once scrolling stops; a change
 * of [selectedIndex] from outside scrolls the wheel there without being reported back.
 */
@Composable
private fun MeasurementWheel(
    items: List<String>,
    selectedIndex: Int,
    onSelectedIndexChanged: (Int) -> Unit,
) {
    // Starting with the selection as the first visible item puts it in the middle row, because the
    // top padding is two rows tall.
    val listState = rememberLazyListState(initialFirstVisibleItemIndex = selectedIndex)
    val rowHeightPx = with(LocalDensity.current) { MeasurementWheelRowHeight.toPx() }
    // The centred row is the first visible item plus its scroll offset counted in rows, rounded.
    // At 40 px per row, an offset of 25 px gives 0.625, which rounds to the next item. The value
    // is recomputed when the items or the density change, and coerceIn keeps it a valid index.
    val centeredIndex = remember(listState, items, rowHeightPx) {
        derivedStateOf {
            (listState.firstVisibleItemIndex + (listState.firstVisibleItemScrollOffset / rowHeightPx).roundToInt())
                .coerceIn(0, items.lastIndex)
        }
    }
    // Read through state holders so the collecting effect, keyed only on the list state and
    // centred index, sees the newest selection and callback without restarting.
    val currentSelectedIndex = rememberUpdatedState(selectedIndex)
    val latestOnSelectedIndexChanged = rememberUpdatedState(onSelectedIndexChanged)
    // Holds an index the wheel is being scrolled to from outside; the collector receives it
    // alongside the current selection.
    val pendingExternalIndex = remember { mutableStateOf<Int?>(null) }
    // Runs on each new selection or item list. If the centred row already matches, nothing
    // scrolls, so a value that came from the wheel's own report causes no jump.
    LaunchedEffect(selectedIndex, items) {
        if (centeredIndex.value != selectedIndex) {
            // Set before scrolling, so the marker is already in place when the scroll state
            // changes.
            pendingExternalIndex.value = selectedIndex
            listState.scrollToItem(selectedIndex)
        }
    }
    LaunchedEffect(listState, centeredIndex) {
        // Pairs whether a scroll is running with the centred index, so the collector sees both the
        // end of a scroll and the row it ended on.
        IndexMapFlow(PairFilterFlow(snapshotFlow { listState.isScrollInProgress to centeredIndex.value }))
            .collect(
                SelectedIndexCollector(
                    onSelectedIndexChanged = { latestOnSelectedIndexChanged.value(it) },
                    pendingExternalIndex = pendingExternalIndex,
                    currentSelectedIndex = currentSelectedIndex,
                ),
            )
    }
    val itemContent = remember(items, centeredIndex) { ItemContent(items, centeredIndex) }
    // The list is five rows tall with two rows of padding above and below (5 / 2 = 2), so the
    // first and last items can also reach the middle row. The snap fling ends each fling with a
    // row aligned there.
    LazyColumn(
        state = listState,
        modifier = Modifier.fillMaxWidth().height(MeasurementWheelRowHeight * MeasurementWheelVisibleRows),
        contentPadding = PaddingValues(vertical = MeasurementWheelRowHeight * (MeasurementWheelVisibleRows / 2)),
        flingBehavior = rememberSnapFlingBehavior(listState),
    ) {
        // Rows are keyed by the label the lambda returns, so labels must be distinct, because
        // LazyColumn rejects duplicate keys.
        items(
            count = items.size,
            key = ItemKeyFunction({ _, label -> label }, items),
            contentType = NullContentFunction(items),
        ) { index -> itemContent(this, index) }
    }
}
