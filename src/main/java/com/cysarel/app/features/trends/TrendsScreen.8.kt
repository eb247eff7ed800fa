package com.cysarel.app.features.trends

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.cysarel.app.core.designsystem.CalbankTypeScale
import com.cysarel.app.core.designsystem.calbankRoundedFontFamily

// Lays out a metric's title, subtitle, value, unit and date range.
@Composable
private fun MetricCardHeader(title: String, subtitle: String, value: String, unit: String, dateRange: String) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(title, style = CalbankTypeScale.title3.style.copy(fontWeight = androidx.compose.ui.text.font.FontWeight.SemiBold))
        Text(subtitle, color = MaterialTheme.colorScheme.onSurfaceVariant, style = CalbankTypeScale.subheadline.style)
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.Bottom, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            // Both children use alignByBaseline, which overrides the Top alignment, so the small
            // unit sits on the same baseline as the large value.
            Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                // Tabular figures give every digit the same width, so the value keeps its width as
                // digits change.
                Text(
                    value,
                    style = CalbankTypeScale.title1.style.copy(
                        fontSize = 34.sp,
                        fontWeight = androidx.compose.ui.text.font.FontWeight.Bold,
                        fontFamily = calbankRoundedFontFamily,
                        fontFeatureSettings = "tnum",
                        lineHeight = 41.sp,
                    ),
                    modifier = Modifier.alignByBaseline(),
                )
                Text(unit, color = MaterialTheme.colorScheme.onSurfaceVariant, style = CalbankTypeScale.headline.style, modifier = Modifier.alignByBaseline())
            }
            // Weight 1f gives the date range all width left after the value and unit. End
            // alignment then pins it to the right edge, level with their bottom.
            Text(dateRange, color = MaterialTheme.colorScheme.onSurfaceVariant, style = CalbankTypeScale.subheadline.style, modifier = Modifier.weight(1f), textAlign = TextAlign.End)
        }
    }
}
