/*
 * Holds fixed composable content for a confirmation dialog about clearing stored diagnostics
 * events, plus three action labels. Each value is a lambda created once and reused by whoever
 * reads it. The dialog title and text take no receiver, while the button and action labels extend
 * RowScope, so they can fill slots whose content is laid out in a row.
 */
package com.cysarel.app.features.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

import com.cysarel.app.core.designsystem.CalbankTypeScale

internal object `ComposableSingletons$DeveloperSettingsSheet` {
    internal val clearLogsDialogTitle: @Composable () -> Unit =
        { Text(text = "Clear diagnostics logs?") }

    internal val clearLogsDialogText: @Composable () -> Unit =
        {
            Text("This removes the diagnostics events currently stored on this device.")
        }

    /**
     * The RowScope receiver is what lets this label be passed where row-scoped button content is
     * expected.
     */
    internal val clearLogsConfirmLabel: @Composable RowScope.() -> Unit =
        { Text("Clear logs") }

    internal val clearLogsCancelLabel: @Composable RowScope.() -> Unit =
        { Text("Cancel") }

    /**
     * The color is read from MaterialTheme while composing, so the label follows the active theme.
     */
    internal val openLabel: @Composable RowScope.() -> Unit =
        {
            Text(
                text = "Open",
                color = MaterialTheme.colorScheme.primary,
                fontWeight = FontWeight.SemiBold,
                style = CalbankTypeScale.callout.style,
            )
        }

    internal val exportLabel: @Composable RowScope.() -> Unit =
        {
            Text(
                text = "Export",
                color = MaterialTheme.colorScheme.primary,
                fontWeight = FontWeight.SemiBold,
                style = CalbankTypeScale.callout.style,
            )
        }

    /**
     * Only this label uses the error color, setting it apart from Open and Export, which share the
     * primary color.
     */
    internal val clearLabel: @Composable RowScope.() -> Unit =
        {
            Text(
                text = "Clear",
                color = MaterialTheme.colorScheme.error,
                fontWeight = FontWeight.SemiBold,
                style = CalbankTypeScale.callout.style,
            )
        }
}
