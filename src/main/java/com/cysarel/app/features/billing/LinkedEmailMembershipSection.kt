package com.cysarel.app.features.billing

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp

import com.cysarel.app.core.designsystem.CalbankIcons
import com.cysarel.app.core.designsystem.CalbankTypeScale

/**
 * Top-level vals are created once, so every caller gets the same lambda instance. The 20dp size
 * and 2dp stroke keep this indicator smaller than the default one.
 */
internal val linkedEmailProgressIndicator: @Composable () -> Unit = {
    CircularProgressIndicator(
        modifier = Modifier.size(20.dp),
        strokeWidth = 2.dp,
    )
}

/**
 * A null description makes the icon decorative, so nearby text has to carry the meaning.
 */
internal val linkedEmailLinkIcon: @Composable () -> Unit = {
    Icon(
        CalbankIcons.Outlined.link,
        contentDescription = null,
        tint = MaterialTheme.colorScheme.onSurfaceVariant
    )
}

/**
 * The RowScope receiver limits this to Row-based slots. The refresh icon is decorative and skipped
 * by screen readers.
 */
internal val linkedEmailErrorRow: @Composable RowScope.() -> Unit = {
    Icon(
        CalbankIcons.Outlined.refresh,
        contentDescription = null,
        modifier = Modifier.size(24.dp),
        tint = MaterialTheme.colorScheme.onSurfaceVariant,
    )
    Column(
        verticalArrangement = Arrangement.spacedBy(2.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Text("Try Again", color = MaterialTheme.colorScheme.onSurface)
        // The polite live region makes screen readers announce the failure when it appears,
        // without interrupting current speech.
        Text(
            "We couldn't load your linked emails.",
            style = CalbankTypeScale.footnote.style,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            modifier = Modifier.semantics { liveRegion = LiveRegionMode.Polite }
        )
    }
}

internal val linkedEmailAddRow: @Composable RowScope.() -> Unit = {
    Icon(
        CalbankIcons.Outlined.add,
        contentDescription = null,
        tint = MaterialTheme.colorScheme.onSurfaceVariant
    )
    Text("Add Email", color = MaterialTheme.colorScheme.onSurface)
}

internal val linkedEmailCloseButtonText: @Composable RowScope.() -> Unit = {
    Text("Close")
}

internal val linkedEmailTitleText: @Composable () -> Unit = {
    Text("Email")
}

internal val linkedEmailVerificationCodeText: @Composable () -> Unit = {
    Text("Verification code")
}

internal val linkedEmailDifferentEmailButtonText: @Composable RowScope.() -> Unit = {
    Text("Use a different email")
}
