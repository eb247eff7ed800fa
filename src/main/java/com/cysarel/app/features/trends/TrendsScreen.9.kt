package com.cysarel.app.features.trends

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.cysarel.app.core.designsystem.CalbankShapes
import com.cysarel.app.core.designsystem.CalbankTypeScale
import com.cysarel.app.core.designsystem.calbankRoundedFontFamily

@Composable
private fun CombinedMetricSummary(
    modifier: Modifier,
    title: String,
    value: String,
    unit: String,
    valueColor: Color,
    supportingColor: Color,
    backgroundColor: Color,
) {
    // The background is applied before the padding, so the fill covers the padded area too.
    Column(
        modifier = modifier
            .background(
                color = backgroundColor,
                shape = CalbankShapes.continuousRoundedRectangle(16.dp),
            )
            .padding(horizontal = 12.dp, vertical = 10.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        Text(
            text = title,
            style = CalbankTypeScale.caption1.copy(fontWeight = FontWeight.SemiBold),
            color = supportingColor,
        )
        Row(
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            // Tabular figures give every digit the same width, so a changing value keeps a steady
            // width. Aligning by baseline lines it up with the smaller unit text.
            Text(
                text = value,
                style = CalbankTypeScale.title1.copy(
                    fontSize = 26.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = calbankRoundedFontFamily,
                    lineHeight = 31.sp,
                    fontFeatureSettings = "tnum",
                ),
                color = valueColor,
                modifier = Modifier.alignByBaseline(),
            )
            // Baseline alignment overrides the Row's Top alignment, so the unit sits on the
            // value's text line rather than at the top of the taller value text.
            Text(
                text = unit,
                style = CalbankTypeScale.footnote.copy(fontWeight = FontWeight.SemiBold),
                color = supportingColor,
                modifier = Modifier.alignByBaseline(),
            )
        }
    }
}

@Composable
private fun TrendLegend(actual: String, goal: String, accentColor: Color) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The inner Row keeps both entries 14dp apart while the outer Row centers them as a group.
        Row(
            horizontalArrangement = Arrangement.spacedBy(14.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            LegendItem(color = accentColor, label = actual, muted = false)
            // The goal entry reuses the accent color at 55% alpha.
            LegendItem(color = accentColor.copy(alpha = 0.55f), label = goal, muted = true)
        }
    }
}
