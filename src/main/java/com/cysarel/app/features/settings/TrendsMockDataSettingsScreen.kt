/*
 * Draws the developer screen for Trends mock data from a settings snapshot and keeps no state of
 * its own; every change leaves through the callbacks. Parameter edits are sent as a transform of
 * the current parameters rather than a new value, so the caller applies the transform to whatever
 * it holds at that moment. Presets are listed in enum order, and the one whose parameters equal
 * the current ones is ticked.
 */
package com.cysarel.app.features.settings

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import com.cysarel.app.core.designsystem.CalbankSpacing
import com.cysarel.app.core.designsystem.CalbankTypeScale
import com.cysarel.app.data.settings.TrendsMockDataSettings
import com.cysarel.app.domain.trends.TrendsMockDataParameters
import com.cysarel.app.domain.trends.TrendsMockDataPreset

/** Developer screen for the Trends mock data: on/off, the presets, and a fresh random seed. */
@Composable
internal fun TrendsMockDataSettingsScreen(
    settings: TrendsMockDataSettings,
    onEnabledChange: (Boolean) -> Unit,
    onParametersChange: ((TrendsMockDataParameters) -> TrendsMockDataParameters) -> Unit,
    onApplyPreset: (TrendsMockDataPreset) -> Unit,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val parameters = settings.parameters
    Column(
        modifier = modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState())
            .padding(CalbankSpacing.card),
        verticalArrangement = Arrangement.spacedBy(CalbankSpacing.section),
    ) {
        // Back only calls onDismiss; what closing means is left to the caller.
        TextButton(onClick = onDismiss) { Text("Back") }
        Text(text = "模拟趋势数据", style = CalbankTypeScale.title2.style, fontWeight = FontWeight.Bold)
        SettingsSection(title = "Mock data") {
            SettingsSwitchRow(title = "Use mock data in Trends", checked = settings.enabled, onCheckedChange = onEnabledChange)
            SettingsDivider()
            // The tap sends a transform that adds one to the seed, so seed 7 becomes 8. The
            // subtitle shows the snapshot's seed, day count and start and target weights, and
            // updates when a new snapshot arrives.
            SettingsRow(
                title = "New random seed",
                modifier = Modifier.clickable { onParametersChange { it.copy(seed = it.seed + 1) } },
                subtitle = "Seed ${parameters.seed}, ${parameters.durationDays} days, " +
                    "${parameters.baseWeightKilograms} → ${parameters.targetWeightKilograms} kg",
            )
        }
        SettingsSection(title = "Presets") {
            // Dividers go only between presets, never before the first.
            TrendsMockDataPreset.entries.forEachIndexed { index, preset ->
                if (index > 0) SettingsDivider()
                SettingsRow(
                    title = preset.title,
                    modifier = Modifier.clickable { onApplyPreset(preset) },
                    subtitle = preset.description,
                    trailing = { if (preset.parameters == parameters) Text("✓") },
                )
            }
        }
    }
}
