package com.cysarel.app.features.trends

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.unit.dp
import com.cysarel.app.core.designsystem.CalbankShapes
import com.cysarel.app.core.designsystem.CalbankTypeScale
import com.cysarel.app.domain.trends.TrendPoint
import com.cysarel.app.domain.trends.TrendsDashboardModel
import kotlin.collections.emptyList
import kotlin.math.abs
import kotlin.math.roundToInt
import kotlin.ranges.IntRange

// A legend row item, a trend card container, and helpers that compute the visible
// trend points and averages.
private val TrendCardContentPadding = 18.dp

@Composable
private fun LegendItem(
    color: Color,
    title: String,
    dashed: Boolean,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            modifier =
                Modifier
                    .size(width = 18.dp, height = 3.dp)
                    .drawBehind {
                        if (dashed) {
                            // The stroke is as thick as the 3dp box, drawn as 4dp dashes with 3dp
                            // gaps along its middle.
                            drawLine(
                                color = color,
                                start = Offset(0f, size.height / 2f),
                                end = Offset(size.width, size.height / 2f),
                                strokeWidth = size.height,
                                pathEffect = PathEffect.dashPathEffect(floatArrayOf(4.dp.toPx(), 3.dp.toPx())),
                            )
                        } else {
                            // A corner radius of half the height gives the solid swatch round
                            // ends.
                            drawRoundRect(
                                color = color,
                                cornerRadius = CornerRadius(size.height / 2f, size.height / 2f),
                            )
                        }
                    },
        )
        Text(
            text = title,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = CalbankTypeScale.caption2.style,
        )
    }
}

@Composable
private fun TrendCard(content: @Composable ColumnScope.() -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = CalbankShapes.continuousRoundedRectangle(24.dp),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
        colors =
            CardDefaults.cardColors(
                containerColor = MaterialTheme.colorScheme.surfaceContainerLow,
            ),
    ) {
        Column(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(TrendCardContentPadding),
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.spacedBy(16.dp),
            content = content,
        )
    }
}

/**
 * Returns the points inside domain, with both ends clamped to the list; empty only when domain or
 * points is empty.
 */
fun visibleTrendPoints(model: TrendsDashboardModel, domain: IntRange): List<TrendPoint> {
    if (domain.isEmpty() || model.points.isEmpty()) {
        return emptyList()
    }

    val safeStart = domain.first.coerceIn(0, model.points.lastIndex)
    // Bounding by safeStart keeps the subList end at or after its start: with 5 points, domain
    // 8..10 gives 4..4 (the last point) and -5..-2 gives 0..0.
    val safeEnd = domain.last.coerceIn(safeStart, model.points.lastIndex)
    // subList's end is exclusive, so the inclusive safeEnd needs one added.
    return model.points.subList(safeStart, safeEnd + 1)
}

fun averageNetCalories(points: List<TrendPoint>): Int {
    // An empty list averages to NaN, which falls back to 0.
    return (points.map { it.netCalories }.average().takeIf { abs(it) <= Double.MAX_VALUE }?.roundToInt() ?: 0)
}

fun averageWeight(points: List<TrendPoint>): Double? {
    val weights = points.mapNotNull(TrendPoint::weightKilograms)
    // No weights averages to NaN, which the check turns into null; otherwise the mean rounds to
    // one decimal, e.g. 72.46 becomes 724.6, then 725, then 72.5.
    return weights.average().takeIf { abs(it) <= Double.MAX_VALUE }?.let { average -> (average * 10.0).roundToInt() / 10.0 }
}
