/*
 * Top-level composable lambdas that hold the fixed text for the Trends screen: the Health Connect
 * prompt, its button labels, the no-profile message and a no-op slot. Defining them once at top
 * level gives callers the same lambda instance on every recomposition instead of a new one each
 * time.
 */
package com.cysarel.app.features.trends

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import com.cysarel.app.core.designsystem.CalbankTypeScale

internal val connectAnytimeTitle: @Composable () -> Unit =
    { Text("Connect anytime") }

internal val connectLaterText: @Composable () -> Unit =
    { Text("You can connect Health Connect later in Settings > Body & Health.") }

/**
 * The RowScope receiver matches the content slot of Material3 buttons, so these labels can be
 * passed there directly.
 */
internal val gotItLabel: @Composable RowScope.() -> Unit =
    { Text("Got it") }

internal val openHealthConnectSettingsLabel: @Composable RowScope.() -> Unit =
    { Text("Open Health Connect settings") }

internal val noThanksLabel: @Composable RowScope.() -> Unit =
    { Text("No thanks") }

internal val connectLabel: @Composable RowScope.() -> Unit =
    { Text("Connect") }

/**
 * Lays out a SemiBold headline above a muted callout inside the caller's column.
 */
internal val noProfileDataContent: @Composable ColumnScope.() -> Unit =
    {
        Text("No local profile data yet", fontWeight = FontWeight.SemiBold, style = CalbankTypeScale.headline.style)
        Text(
            "Complete your profile to calculate Trends from saved meals.",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = CalbankTypeScale.callout.style,
        )
    }

/**
 * No-op for slots that need a non-null composable.
 */
internal val emptyContent: @Composable () -> Unit =
    {}
