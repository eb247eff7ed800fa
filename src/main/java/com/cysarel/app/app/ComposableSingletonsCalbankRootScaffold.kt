/*
 * Holds fixed composable content for the root scaffold: text labels for row-content slots, a
 * title, two card bodies, a chip list and a themed entry point. Each value is a lambda stored once
 * in an object, so every caller gets the same instance across recompositions. Cross-references
 * between values (theme to scaffold, card to chips) are read inside lambda bodies, so they resolve
 * at composition time rather than while the object is being initialized.
 */
package com.cysarel.app.app

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.cysarel.app.core.designsystem.CalbankSpacing
import com.cysarel.app.core.designsystem.CalbankTheme
import com.cysarel.app.core.designsystem.CalbankTypeScale

// Shared, state-free composable lambdas used by CalbankRootScaffold.
internal object `ComposableSingletons$CalbankRootScaffoldKt` {
    /**
     * Shows only a fixed escaped string literal; the RowScope receiver lets it fill any
     * row-content slot, as do the other labels here.
     */
    internal val copyFailureDetailsLabel: @Composable RowScope.() -> Unit = {
        Text(text = "\u590d\u5236\u9519\u8bef\u4fe1\u606f")
    }
    internal val closeFailureDialogLabel: @Composable RowScope.() -> Unit = {
        Text(text = "\u5173\u95ed")
    }
    /**
     * Takes no receiver, so it suits slots typed as a plain composable rather than row content.
     */
    internal val oauthLaunchFailureTitle: @Composable () -> Unit = {
        Text(text = "\u767b\u5f55\u542f\u52a8\u5931\u8d25")
    }
    internal val currentBoundaryCardContent: @Composable ColumnScope.() -> Unit = {
        Column(modifier = Modifier.padding(CalbankSpacing.card), verticalArrangement = Arrangement.spacedBy(8.dp), horizontalAlignment = Alignment.Start) {
            Text(
                text = "Current boundary",
                color = MaterialTheme.colorScheme.onPrimary,
                fontWeight = FontWeight.Bold,
                style = CalbankTypeScale.title2.style
            )
            Text(
                text = "No backend, billing, BLE, camera, account deletion, or real session behavior is implemented in this slice.",
                color = MaterialTheme.colorScheme.onPrimary.copy(alpha = 0.86f),
                style = CalbankTypeScale.body.style
            )
        }
    }
    /**
     * Wraps rootScaffold in CalbankTheme with false as the first argument; rootScaffold is
     * declared further down but is read only when this lambda runs, after the object is fully
     * initialized.
     */
    internal val themedRootScaffold: @Composable () -> Unit = {
        CalbankTheme(false, rootScaffold)
    }
    internal val rootScaffold: @Composable () -> Unit = {
        CalbankRootScaffold()
    }
    internal val backLabel: @Composable RowScope.() -> Unit = {
        Text(text = "Back")
    }
    internal val recordSampleLogLabel: @Composable RowScope.() -> Unit = {
        Text(text = "Record sample diagnostics log")
    }
    internal val exportDiagnosticsLogsLabel: @Composable RowScope.() -> Unit = {
        Text(text = "Export diagnostics logs")
    }
    internal val clearLocalLogsLabel: @Composable RowScope.() -> Unit = {
        Text(text = "Clear local logs")
    }
    internal val toggleDemosEntryLabel: @Composable RowScope.() -> Unit = {
        Text(text = "Toggle demos entry")
    }
    internal val toggleDeveloperSettingsEntryLabel: @Composable RowScope.() -> Unit = {
        Text(text = "Toggle developer settings entry")
    }
    internal val toggleMyDayTopBarLabel: @Composable RowScope.() -> Unit = {
        Text(text = "Toggle My Day top bar")
    }
    internal val openRuntimeBoundaryLabel: @Composable RowScope.() -> Unit = {
        Text(text = "Open runtime boundary modal")
    }
    internal val portMapAnchorsCardContent: @Composable ColumnScope.() -> Unit = {
        Column(modifier = Modifier.padding(CalbankSpacing.card), verticalArrangement = Arrangement.spacedBy(CalbankSpacing.item), horizontalAlignment = Alignment.Start) {
            Text(
                text = "Port map anchors",
                color = MaterialTheme.colorScheme.onSurface,
                fontWeight = FontWeight.Bold,
                style = CalbankTypeScale.title2.style
            )
            // portMapAnchorChips is declared below; reading it inside this lambda avoids the null
            // a direct property initializer would see during object setup.
            FlowRow(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                content = portMapAnchorChips
            )
        }
    }
    // One pill-shaped chip per top-level destination.
    internal val portMapAnchorChips: @Composable FlowRowScope.() -> Unit = {
        for (anchor in listOf("My Day", "Workspace", "Trends", "Achievements", "Profile", "Debug")) {
            // A 999.dp radius exceeds half of any chip's height, so the corners are clamped into
            // full semicircles whatever the text length.
            Surface(
                shape = RoundedCornerShape(999.dp),
                color = MaterialTheme.colorScheme.background
            ) {
                // The 12.dp by 8.dp padding sits inside the Surface, so it sets the chip's size
                // and keeps the text clear of the rounded edge.
                Text(
                    text = anchor,
                    modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
                    color = MaterialTheme.colorScheme.primary,
                    fontWeight = FontWeight.SemiBold,
                    style = CalbankTypeScale.button.style
                )
            }
        }
    }
}
