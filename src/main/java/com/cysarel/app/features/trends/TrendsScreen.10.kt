package com.cysarel.app.features.trends

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Legend for the combined chart: actual series on the left, their dashed goal lines on the right.
@Composable
private fun CombinedTrendLegend(
    calorieActual: String,
    weightActual: String,
    palette: TrendsChartPalette
) {
    // fillMaxWidth gives Center room to center both columns as one block.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Row(horizontalArrangement = Arrangement.spacedBy(14.dp)) {
            Column(
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // Order matters: each row lines up with the goal entry at the same position in the
                // right column.
                LegendItem(palette.combinedCalorie, calorieActual, dashed = false)
                LegendItem(palette.combinedWeightSeries, weightActual, dashed = false)
            }
            Column(
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // Same hue as the actual series at 0.55 alpha, so each goal reads as a faded twin
                // of its line.
                LegendItem(
                    palette.combinedCalorie.copy(alpha = 0.55f),
                    "Calorie Goal",
                    dashed = true
                )
                LegendItem(
                    palette.combinedWeightSeries.copy(alpha = 0.55f),
                    "Weight Goal",
                    dashed = true
                )
            }
        }
    }
}
