/*
 * Demo for PercentageRing and PercentageCapsule with an editable segmented color axis. Segments
 * are stored as SegmentDraft values with stable ids. normalized() turns them into strictly
 * increasing end values, and from those the screen builds a PercentageRingAxis in which each
 * segment runs from the previous end to its own end. Each segment is either solid or a color
 * transition using the chosen interpolation. Both previews share that axis and the same percent,
 * overflow behavior and shadow settings, so any edit shows in both. Edits always write back into
 * the raw list by id, and the list is normalized again on the next composition.
 */
package com.cysarel.app.features.achievements

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.Switch
import androidx.compose.material3.TextButton
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.cysarel.app.core.designsystem.CalbankTypeScale
import com.cysarel.app.shared.ui.percentage.PercentageCapsule
import com.cysarel.app.shared.ui.percentage.PercentageCapsuleStyle
import com.cysarel.app.shared.ui.percentage.PercentageRing
import com.cysarel.app.shared.ui.percentage.PercentageRingAxis
import com.cysarel.app.shared.ui.percentage.PercentageRingInterpolation
import com.cysarel.app.shared.ui.percentage.PercentageRingOverflowBehavior
import com.cysarel.app.shared.ui.percentage.PercentageRingSegment
import com.cysarel.app.shared.ui.percentage.PercentageRingStyle
import kotlin.math.max
import kotlin.random.Random

@Composable private fun RowScope.animateRandomPercentText() = Text("Animate random percent")
@Composable private fun RowScope.insertBeforeFirstSegmentText() = Text("＋ Insert before first segment")
@Composable private fun RowScope.plusText() = Text("＋")
@Composable private fun RowScope.minusText() = Text("−")

/**
 * Fill kinds the segment editor offers; title is both the menu label and the key used to map a
 * menu choice back to a kind.
 */
internal enum class SegmentFillKind(val title: String) {
    Solid("Solid"),
    Transition("Transition"),
}

/**
 * One editable segment. Only its end is stored, because its start is the previous segment's end.
 * For Solid drafts, the edit callbacks keep endColor equal to startColor.
 */
internal data class SegmentDraft(
    val id: Int,
    val endValue: Float,
    val fillKind: SegmentFillKind,
    val startColor: Color,
    val endColor: Color,
)

private val DemoGreen = Color(0xFF85EB85)
private val DemoOrange = Color(0xFFF47F1A)
private val DemoRed = Color(0xFFE32933)
private val DemoBlue = Color(0xFF4389E8)
private val DemoPurple = Color(0xFF9B72D6)

private val DemoPalette = listOf(DemoGreen, DemoOrange, DemoRed, DemoBlue, DemoPurple)

/**
 * The starting axis has three segments ending at 80, 160 and 240, so its maximum is 240. Their ids
 * are 0 to 2.
 */
private val DefaultSegments = listOf(
    SegmentDraft(
        id = 0,
        endValue = 80f,
        fillKind = SegmentFillKind.Solid,
        startColor = DemoGreen,
        endColor = DemoGreen,
    ),
    SegmentDraft(
        id = 1,
        endValue = 160f,
        fillKind = SegmentFillKind.Transition,
        startColor = DemoGreen,
        endColor = DemoOrange,
    ),
    SegmentDraft(
        id = 2,
        endValue = 240f,
        fillKind = SegmentFillKind.Transition,
        startColor = DemoOrange,
        endColor = DemoRed,
    ),
)

@Composable
fun PercentageRingDemoScreen(
    modifier: Modifier = Modifier,
) {
    /**
     * Percent may exceed the axis maximum; values past it exercise the overflow behavior.
     */
    var percent by remember { mutableFloatStateOf(5f) }
    var ringWidth by remember { mutableFloatStateOf(50f) }
    var ringSize by remember { mutableFloatStateOf(260f) }
    var capsuleWidth by remember { mutableFloatStateOf(320f) }
    var capsuleHeight by remember { mutableFloatStateOf(108f) }
    var shadowDepth by remember { mutableFloatStateOf(0.32f) }
    var shadowBlur by remember { mutableFloatStateOf(0.10f) }
    var showShadow by remember { mutableStateOf(true) }
    var showPreviewBounds by remember { mutableStateOf(false) }
    /**
     * Overflow behavior and interpolation are kept as MutableState objects and read through value.
     */
    val overflowBehavior = remember { mutableStateOf(PercentageRingOverflowBehavior.ContinueWithLastColor) }
    val interpolation = remember { mutableStateOf(PercentageRingInterpolation.Okhsv) }
    var segments by remember { mutableStateOf(DefaultSegments) }
    /**
     * Next id for a new segment. It starts after the default ids 0 to 2 and is post-incremented on
     * each use, so ids are not reused.
     */
    var segmentIdCounter by remember { mutableIntStateOf(DefaultSegments.size) }
    /**
     * Recomputed only when the raw list changes.
     */
    val normalizedSegments = remember(segments) { segments.normalized() }
    /**
     * Rebuilt only when the normalized segments or the interpolation change.
     */
    val axis = remember(normalizedSegments, interpolation.value) {
        PercentageRingAxis(
            maximumValue = normalizedSegments.lastOrNull()?.endValue ?: 100f,
            segments = normalizedSegments.mapIndexed { index, segment ->
                val start = if (index == 0) 0f else normalizedSegments[index - 1].endValue
                // Ranges chain end to start: ends 80, 160 and 240 give ranges 0..80, 80..160 and
                // 160..240.
                val range = start..segment.endValue
                when (segment.fillKind) {
                    // A solid segment uses only its start color.
                    SegmentFillKind.Solid -> PercentageRingSegment.solid(range, segment.startColor)
                    SegmentFillKind.Transition -> PercentageRingSegment.transition(
                        range = range,
                        from = segment.startColor,
                        to = segment.endColor,
                        interpolation = interpolation.value,
                    )
                }
            },
        )
    }
    /**
     * Rebuilt on every composition from the current slider and switch values.
     */
    val style = PercentageRingStyle(
        lineWidth = ringWidth,
        trackColor = Color(0xFFE0E0E0),
        shadowDepth = shadowDepth,
        shadowBlurMultiplier = shadowBlur,
        showsShadow = showShadow,
    )
    /**
     * The percent slider reaches twice the axis maximum, and at least 100: the default maximum of
     * 240 gives 480, and a maximum of 40 gives 100.
     */
    val maxPercent = max(100f, axis.maximumValue * 2f)

    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 18.dp, vertical = 20.dp),
        verticalArrangement = Arrangement.spacedBy(20.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        DemoRingSection("Preview") {
            // Adding 48 dp to the ring size leaves 24 dp above and below it, so a 260 dp ring sits
            // in a 308 dp box.
            val previewHeight = ringSize + 48f
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(previewHeight.dp)
                    .clip(RoundedCornerShape(28.dp))
                    .background(MaterialTheme.colorScheme.surfaceVariant),
                contentAlignment = Alignment.Center,
            ) {
                PercentageRing(
                    value = percent,
                    axis = axis,
                    overflowBehavior = overflowBehavior.value,
                    style = style,
                    modifier = Modifier.size(ringSize.dp),
                )
                // Outline at the ring's own size, showing its layout bounds.
                if (showPreviewBounds) {
                    Box(
                        modifier = Modifier
                            .size(ringSize.dp)
                            .border(
                                width = 1.dp,
                                color = MaterialTheme.colorScheme.primary,
                                shape = RoundedCornerShape(2.dp),
                            ),
                    )
                }
            }
            Text(
                text = "%.0f%%".format(percent),
                style = CalbankTypeScale.title3.style,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                modifier = Modifier.fillMaxWidth(),
            )
            // toInt truncates, so a maximum of 240.6 reads 240.
            Text(
                text = "${normalizedSegments.size} segments · axis max ${axis.maximumValue.toInt()}%",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                textAlign = TextAlign.Center,
                modifier = Modifier.fillMaxWidth(),
            )
            RingSlider("Percent", percent, 0f..maxPercent, "%.0f%%") { percent = it }
        }

        DemoRingSection("Capsule") {
            // The capsule style mirrors the ring style, sharing line width, track color and shadow
            // settings.
            val capsuleStyle = PercentageCapsuleStyle(
                lineWidth = ringWidth,
                trackColor = Color(0xFFE0E0E0),
                shadowDepth = shadowDepth,
                shadowBlurMultiplier = shadowBlur,
                showsShadow = showShadow,
            )
            val previewHeight = capsuleHeight + 48f
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(previewHeight.dp)
                    .clip(RoundedCornerShape(28.dp))
                    .background(MaterialTheme.colorScheme.surfaceVariant),
                contentAlignment = Alignment.Center,
            ) {
                PercentageCapsule(
                    value = percent,
                    axis = axis,
                    style = capsuleStyle,
                    overflowBehavior = overflowBehavior.value,
                    modifier = Modifier.size(
                        width = capsuleWidth.dp,
                        height = capsuleHeight.dp,
                    ),
                )
                if (showPreviewBounds) {
                    // The corner radius is half the height, so the outline is a stadium matching
                    // the capsule's shape.
                    Box(
                        modifier = Modifier
                            .size(
                                width = capsuleWidth.dp,
                                height = capsuleHeight.dp,
                            )
                            .border(
                                width = 1.dp,
                                color = MaterialTheme.colorScheme.primary,
                                shape = RoundedCornerShape((capsuleHeight / 2f).dp),
                            ),
                    )
                }
            }
            Text(
                text = "Independent width and height · shared axis and overflow semantics",
                style = CalbankTypeScale.footnote.style,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                textAlign = TextAlign.Center,
                modifier = Modifier.fillMaxWidth(),
            )
        }

        DemoRingSection("Controls") {
            RingSlider("Ring width", ringWidth, 8f..80f, "%.0f dp") { ringWidth = it }
            RingSlider("Ring size", ringSize, 120f..320f, "%.0f dp") { ringSize = it }
            RingSlider("Capsule width", capsuleWidth, 180f..420f, "%.0f dp") { capsuleWidth = it }
            RingSlider("Capsule height", capsuleHeight, 64f..180f, "%.0f dp") { capsuleHeight = it }
            RingSlider("Shadow depth", shadowDepth, 0f..0.60f, "%.2f") { shadowDepth = it }
            RingSlider("Shadow blur × width", shadowBlur, 0f..0.40f, "%.2f") { shadowBlur = it }
            ToggleRow("Show shadow", showShadow) { showShadow = it }
            ToggleRow("Show preview bounds", showPreviewBounds) { showPreviewBounds = it }
            // Labels map to behaviors by string, and any label other than "Clamp at max" selects
            // continue-with-last-color.
            EnumMenuRow(
                label = "Overflow",
                value = when (overflowBehavior.value) {
                    PercentageRingOverflowBehavior.Clamp -> "Clamp at max"
                    PercentageRingOverflowBehavior.ContinueWithLastColor -> "Continue with last color"
                },
                options = listOf("Continue with last color", "Clamp at max"),
                onSelected = {
                    overflowBehavior.value = if (it == "Clamp at max") {
                        PercentageRingOverflowBehavior.Clamp
                    } else {
                        PercentageRingOverflowBehavior.ContinueWithLastColor
                    }
                },
            )
            EnumMenuRow(
                label = "Interpolation",
                value = interpolation.value.title(),
                options = listOf("OKLab", "OKLCH", "OKHSV", "Hold"),
                onSelected = { interpolation.value = it.toInterpolation() },
            )
            // Random.nextFloat lies in [0, 1), so the simulated percent stays below maxPercent; a
            // draw of 0.5 gives 240 on the default axis.
            Button(onClick = { percent = Random.nextFloat() * maxPercent }) {
                Text("Simulate")
            }
        }

        DemoRingSection("Segments") {
            // Gradient preview of the axis; the same preview is drawn again below the editors.
            SegmentAxisPreview(axis, normalizedSegments.map { it.endValue })
            // The new segment ends at half the first segment's end, but not below 1. With the
            // first segment ending at 80, the new one ends at 40 and the old first segment now
            // spans 40..80. It is solid in the first segment's start color, so the join shows no
            // step. It is prepended to the raw list, and normalization runs over it on the next
            // composition.
            TextButton(onClick = {
                val firstSegment = normalizedSegments.firstOrNull() ?: DefaultSegments.first()
                val nextId = segmentIdCounter++
                val firstEnd = max(1f, firstSegment.endValue / 2f)
                segments = listOf(
                    SegmentDraft(
                        id = nextId,
                        endValue = firstEnd,
                        fillKind = SegmentFillKind.Solid,
                        startColor = firstSegment.startColor,
                        endColor = firstSegment.startColor,
                    ),
                ) + segments
            }) {
                Text("Add segment before")
            }
            // While the raw list is non-empty, the normalized list has the same order and ids, so
            // a row's index and id address the same segment in both lists.
            normalizedSegments.forEachIndexed { index, segment ->
                val start = if (index == 0) 0f else normalizedSegments[index - 1].endValue
                SegmentEditorRow(
                    index = index,
                    segment = segment,
                    startValue = start,
                    canRemove = normalizedSegments.size > 1,
                    onEndValueChange = { endValue ->
                        segments = segments.map {
                            // The new end is written to the raw draft; if it ends up at or below
                            // the previous end, normalization raises it for display.
                            if (it.id == segment.id) it.copy(endValue = endValue) else it
                        }
                    },
                    onFillKindChange = { fillKind ->
                        segments = segments.map {
                            if (it.id == segment.id) {
                                // Switching to Solid copies the start color into the end color.
                                // Switching to Transition keeps the stored end color, which equals
                                // the start color after a Solid phase, so the transition starts as
                                // one color until an end color is picked.
                                it.copy(
                                    fillKind = fillKind,
                                    endColor = if (fillKind == SegmentFillKind.Solid) {
                                        it.startColor
                                    } else {
                                        it.endColor
                                    },
                                )
                            } else {
                                it
                            }
                        }
                    },
                    onStartColorChange = { color ->
                        segments = segments.map {
                            if (it.id == segment.id) {
                                // Keeps the rule that a Solid segment's end color equals its start
                                // color.
                                it.copy(
                                    startColor = color,
                                    endColor = if (it.fillKind == SegmentFillKind.Solid) color else it.endColor,
                                )
                            } else {
                                it
                            }
                        }
                    },
                    onEndColorChange = { color ->
                        segments = segments.map {
                            if (it.id == segment.id) it.copy(endColor = color) else it
                        }
                    },
                    onInsertAfter = {
                        val color = if (segment.fillKind == SegmentFillKind.Solid) {
                            // The inserted segment continues the color this segment ends with: its
                            // start color if it is solid, its end color if it is a transition.
                            segment.startColor
                        } else {
                            segment.endColor
                        }
                        val next = normalizedSegments.getOrNull(index + 1)
                        val insertedEnd = if (next == null ||
                            next.endValue - segment.endValue <= 1f
                        ) {
                            // The inserted end lies halfway to the next segment's end, or 60 past
                            // this end when this is the last segment or the gap is 1 or less. For
                            // example, ends 80 and 160 give 120. Ends 80 and 81 give 140, after
                            // which normalization raises the next end from 81 to 141.
                            segment.endValue + 60f
                        } else {
                            segment.endValue + (next.endValue - segment.endValue) / 2f
                        }
                        val nextId = segmentIdCounter++
                        segments = segments.toMutableList().apply {
                            // Inserted right after this segment in the raw list, matching its
                            // normalized index.
                            add(
                                index + 1,
                                SegmentDraft(
                                    id = nextId,
                                    endValue = insertedEnd,
                                    fillKind = SegmentFillKind.Solid,
                                    startColor = color,
                                    endColor = color,
                                ),
                            )
                        }
                    },
                    onRemove = {
                        segments = segments.filterNot { it.id == segment.id }
                    },
                )
            }
            SegmentAxisPreview(axis, normalizedSegments.map { it.endValue })
            Text(
                text = "Each row ends at a percentage. The next row begins where the previous row ends.",
                style = CalbankTypeScale.footnote.style,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }
}

/**
 * Card with a bold title and its content at 12 dp spacing, used for every section.
 */
@Composable
private fun DemoRingSection(
    title: String,
    content: @Composable () -> Unit,
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(24.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
    ) {
        Column(
            modifier = Modifier.padding(18.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text(title, style = CalbankTypeScale.title2.style, fontWeight = FontWeight.Bold)
            content()
        }
    }
}

/**
 * Labeled slider whose value is shown through String.format with the given pattern in the device's
 * default locale; "%.0f dp" turns 50.4 into "50 dp".
 */
@Composable
private fun RingSlider(
    label: String,
    value: Float,
    range: ClosedFloatingPointRange<Float>,
    format: String,
    onValueChange: (Float) -> Unit,
) {
    Column {
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            Text(label)
            Text(String.format(format, value), color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        Slider(value = value, onValueChange = onValueChange, valueRange = range)
    }
}

@Composable
private fun ToggleRow(label: String, checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(label, modifier = Modifier.weight(1f))
        Switch(checked = checked, onCheckedChange = onCheckedChange)
    }
}

/**
 * Row showing a label and its current value; tapping it opens a dropdown of string options.
 * Picking an option closes the menu before reporting the choice, and each row has its own expanded
 * flag.
 */
@Composable
private fun EnumMenuRow(
    label: String,
    value: String,
    options: List<String>,
    onSelected: (String) -> Unit,
) {
    var expanded by remember { mutableStateOf(false) }
    Box {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { expanded = true }
                .padding(vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(label, modifier = Modifier.weight(1f))
            Text(value, color = MaterialTheme.colorScheme.primary)
        }
        DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            options.forEach { option ->
                DropdownMenuItem(
                    text = { Text(option) },
                    onClick = {
                        expanded = false
                        onSelected(option)
                    },
                )
            }
        }
    }
}

@Composable
private fun SegmentAxisPreview(
    axis: PercentageRingAxis,
    segmentEnds: List<Float>,
) {
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Canvas(
            modifier = Modifier
                .fillMaxWidth()
                .height(12.dp)
                .clip(CircleShape),
        ) {
            // Draws 180 slices across the width, each colored from the axis at the middle of its
            // slice. With a 240 maximum, the first slice samples 240 × 0.5 / 180, about 0.67.
            val sampleCount = 180
            val segmentWidth = size.width / sampleCount
            for (index in 0 until sampleCount) {
                val value = axis.maximumValue * (index + 0.5f) / sampleCount
                // Each rect is 1 px wider than its slice, so fractional slice widths leave no gaps
                // between neighbors.
                drawRect(
                    color = axis.colorAt(value),
                    topLeft = Offset(x = index * segmentWidth, y = 0f),
                    size = Size(width = segmentWidth + 1f, height = size.height),
                )
            }
        }
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            Text("0%", style = CalbankTypeScale.caption2.style, color = MaterialTheme.colorScheme.onSurfaceVariant)
            Text("${axis.maximumValue.toInt()}%", style = CalbankTypeScale.caption2.style, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        // The last end is the axis maximum, which is already labeled, so only the inner ends are
        // listed; a single segment lists none.
        if (segmentEnds.size > 1) {
            Text(
                text = "Breaks: ${segmentEnds.dropLast(1).joinToString { "${it.toInt()}%" }}",
                style = CalbankTypeScale.caption2.style,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }
}

/**
 * Editor for one segment: a header with its range and Insert and Remove buttons, an end slider, a
 * fill menu and one or two color rows.
 */
@Composable
private fun SegmentEditorRow(
    index: Int,
    segment: SegmentDraft,
    startValue: Float,
    canRemove: Boolean,
    onEndValueChange: (Float) -> Unit,
    onFillKindChange: (SegmentFillKind) -> Unit,
    onStartColorChange: (Color) -> Unit,
    onEndColorChange: (Color) -> Unit,
    onInsertAfter: () -> Unit,
    onRemove: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 6.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f)) {
                Text("Segment ${index + 1}", fontWeight = FontWeight.SemiBold)
                Text(
                    text = "${startValue.toInt()}% → ${segment.endValue.toInt()}%",
                    style = CalbankTypeScale.footnote.style,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
            TextButton(onClick = onInsertAfter) { Text("Insert") }
            TextButton(onClick = onRemove, enabled = canRemove) { Text("Remove") }
        }
        // The end slider starts 1 past the segment's start and spans 600 more, so a start of 80
        // gives 81 to 680.
        RingSlider(
            label = "End",
            value = segment.endValue,
            range = (startValue + 1f)..(startValue + 600f),
            format = "%.0f%%",
            onValueChange = onEndValueChange,
        )
        // Any choice other than Transition's title maps to Solid.
        EnumMenuRow(
            label = "Fill",
            value = segment.fillKind.title,
            options = SegmentFillKind.entries.map { it.title },
            onSelected = {
                onFillKindChange(
                    if (it == SegmentFillKind.Transition.title) {
                        SegmentFillKind.Transition
                    } else {
                        SegmentFillKind.Solid
                    },
                )
            },
        )
        ColorChoiceRow(label = "Start", selected = segment.startColor, onSelected = onStartColorChange)
        // The end color row appears only for transitions, since a solid segment uses one color.
        if (segment.fillKind == SegmentFillKind.Transition) {
            ColorChoiceRow(label = "End", selected = segment.endColor, onSelected = onEndColorChange)
        }
    }
}

@Composable
private fun ColorChoiceRow(
    label: String,
    selected: Color,
    onSelected: (Color) -> Unit,
) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Text(label, style = CalbankTypeScale.footnote.style, modifier = Modifier.width(52.dp))
        DemoPalette.forEach { color ->
            Box(
                modifier = Modifier
                    .size(28.dp)
                    .clip(CircleShape)
                    .background(color)
                    .then(
                        if (color.toArgb() == selected.toArgb()) {
                            // Selection compares ARGB ints, so colors that convert to the same
                            // ARGB value count as the same choice.
                            Modifier.border(2.dp, MaterialTheme.colorScheme.onSurface, CircleShape)
                        } else {
                            Modifier
                        },
                    )
                    .clickable { onSelected(color) },
            )
        }
    }
}

private fun PercentageRingInterpolation.title(): String = when (this) {
    PercentageRingInterpolation.Oklab -> "OKLab"
    PercentageRingInterpolation.Oklch -> "OKLCH"
    PercentageRingInterpolation.Okhsv -> "OKHSV"
    PercentageRingInterpolation.Hold -> "Hold"
}

/**
 * Unknown labels fall back to Oklab.
 */
private fun String.toInterpolation(): PercentageRingInterpolation = when (this) {
    "OKLab" -> PercentageRingInterpolation.Oklab
    "OKLCH" -> PercentageRingInterpolation.Oklch
    "OKHSV" -> PercentageRingInterpolation.Okhsv
    "Hold" -> PercentageRingInterpolation.Hold
    else -> PercentageRingInterpolation.Oklab
}

// Makes every segment end at least 1 past the end of the previous one.
private fun List<SegmentDraft>.normalized(): List<SegmentDraft> {
    // An empty list yields the default segments.
    if (isEmpty()) return DefaultSegments
    var previous = 0f
    return map { segment ->
        val endValue = max(previous + 1f, segment.endValue)
        previous = endValue
        segment.copy(endValue = endValue)
    }
}
