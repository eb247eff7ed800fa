/*
 * Provides the shared building blocks of the settings screens: a section that puts a title over
 * one grouped card, a row with text lines and end slots, a switch row built on that row, and an
 * inset divider. Sections pass their ColumnScope content straight to the grouped card. A row gives
 * its text column a weight of 1, so the value text and the two slots follow it in order.
 */
package com.cysarel.app.features.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.cysarel.app.core.designsystem.CalbankGroupedCard
import com.cysarel.app.core.designsystem.CalbankGroupedRow
import com.cysarel.app.core.designsystem.CalbankTypeScale

/** A titled group of settings rows on one grouped card. */
@Composable
internal fun SettingsSection(title: String, content: @Composable ColumnScope.() -> Unit) {
    // 8 dp separate the section title from its card.
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(
            text = title,
            modifier = Modifier.padding(horizontal = 16.dp),
            style = CalbankTypeScale.footnote.style,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        // Zero content padding, so each row and divider supplies its own insets.
        CalbankGroupedCard(contentPadding = PaddingValues(0.dp), content = content)
    }
}

/**
 * A row with a title, optional lines under it (subtitle, detail), an optional value text at the
 * end, and optional trailing and action slots after that.
 */
@Composable
internal fun SettingsRow(
    title: String,
    modifier: Modifier = Modifier,
    subtitle: String? = null,
    detail: String? = null,
    value: String? = null,
    trailing: (@Composable () -> Unit)? = null,
    action: (@Composable () -> Unit)? = null,
) {
    CalbankGroupedRow(modifier = modifier) {
        // Weight 1 gives the text column all the space the value and slots leave.
        Column(modifier = Modifier.weight(1f)) {
            Text(text = title, style = CalbankTypeScale.body.style)
            // Subtitle first, then detail. A null one is skipped, so zero, one or two footnote
            // lines appear.
            listOfNotNull(subtitle, detail).forEach {
                Text(text = it, style = CalbankTypeScale.footnote.style, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
        }
        value?.let { Text(text = it, style = CalbankTypeScale.callout.style, color = MaterialTheme.colorScheme.onSurfaceVariant) }
        // Trailing is drawn before action. ChoiceRow and SettingsSwitchRow pass their content as
        // the last, trailing lambda argument, which fills action.
        trailing?.invoke()
        action?.invoke()
    }
}

@Composable
internal fun SettingsSwitchRow(
    title: String,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    subtitle: String? = null,
) {
    // The trailing lambda fills SettingsRow's action slot. The switch only shows checked, so it
    // changes position after the caller's state changes in response to onCheckedChange.
    SettingsRow(title = title, subtitle = subtitle) {
        Switch(checked = checked, onCheckedChange = onCheckedChange)
    }
}

@Composable
internal fun SettingsDivider() {
    // Indented 16 dp at the start, matching the section title's horizontal padding.
    HorizontalDivider(modifier = Modifier.padding(start = 16.dp))
}
