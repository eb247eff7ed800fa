package com.cysarel.app.features.trends

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.cysarel.app.core.designsystem.CalbankIcons
import com.cysarel.app.core.designsystem.CalbankShapes
import com.cysarel.app.core.designsystem.CalbankTypeScale
import com.cysarel.app.domain.trends.CalorieChartMode
import com.cysarel.app.domain.trends.TrendCardMode
import com.cysarel.app.shared.ui.HealthConnectAppIcon

// Content of the Health Connect link card: icon, title, description and the two action buttons.
@Composable
private fun HealthConnectLinkCardContent(
    onOutlinedClick: () -> Unit,
    onClick: () -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(18.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        HealthConnectAppIcon()
        Text(
            text = "Health Connect",
            style = CalbankTypeScale.headline.style,
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.Center,
            modifier = Modifier.fillMaxWidth(),
        )
        Text(
            text = "Keep your activity and nutrition data in sync.",
            textAlign = TextAlign.Center,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = CalbankTypeScale.callout.style,
            modifier = Modifier.fillMaxWidth(),
        )
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Both buttons take weight 1f, so they split the row width equally whatever their
            // label length.
            OutlinedButton(
                onClick = onOutlinedClick,
                shape = CalbankShapes.continuousCapsule,
                modifier = Modifier.weight(1f),
            ) {
                Text("Dashboard", fontWeight = FontWeight.SemiBold)
            }
            Button(
                onClick = onClick,
                shape = CalbankShapes.continuousCapsule,
                modifier = Modifier.weight(1f),
            ) {
                Text("Open settings", fontWeight = FontWeight.SemiBold)
            }
        }
    }
}

/**
 * This card tells the user the profile is missing and how to get it: refresh from the dashboard or
 * finish cloud restore.
 */
@Composable
private fun TrendProfileUnavailableCard() {
    TrendCard {
        Text("Your profile is not available yet.", fontWeight = FontWeight.SemiBold)
        Text(
            text = "Pull to refresh from the dashboard or finish cloud restore.",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = CalbankTypeScale.callout.style
        )
    }
}

/**
 * The toolbar holds no state. It only reflects the two modes passed in and reports taps, so the
 * caller owns and flips both modes.
 */
@Composable
private fun TrendsToolbar(
    calorieChartMode: CalorieChartMode,
    cardMode: TrendCardMode,
    onToggleCalorieChart: () -> Unit,
    onToggleCardMode: () -> Unit,
) {
    // Both container colors are transparent, so the bar never tints when content scrolls under it
    // and the screen background stays visible.
    TopAppBar(
        title = { Text("Trends") },
        actions = {
            Row(
                modifier = Modifier.padding(end = 20.dp),
            ) {
                // Each action shows the icon and label of the mode a tap switches to, not the
                // current one, so in Line mode it offers the bar chart.
                TrendToolbarActionButton(
                    onClick = onToggleCalorieChart,
                    vector = if (calorieChartMode == CalorieChartMode.Line) {
                        CalbankIcons.Trends.barChart
                    } else {
                        CalbankIcons.Trends.lineChart
                    },
                    contentDescription = if (calorieChartMode == CalorieChartMode.Line) {
                        "Show calorie trend as bar chart"
                    } else {
                        "Show calorie trend as line chart"
                    },
                )
                // Follows the same rule as the chart toggle: Combined mode offers the agenda icon
                // for separate cards, and any other mode offers the module icon for the combined
                // chart.
                TrendToolbarActionButton(
                    onClick = onToggleCardMode,
                    vector = if (cardMode == TrendCardMode.Combined) {
                        CalbankIcons.Trends.viewAgenda
                    } else {
                        CalbankIcons.Trends.viewModule
                    },
                    contentDescription = if (cardMode == TrendCardMode.Combined) {
                        "Show separate trend cards"
                    } else {
                        "Show combined trend chart"
                    },
                )
            }
        },
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = Color.Transparent,
            scrolledContainerColor = Color.Transparent,
        ),
    )
}
