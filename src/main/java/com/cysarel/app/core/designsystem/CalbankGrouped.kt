/*
 * Two layout building blocks for settings-style lists. The card is a full-width rounded surface
 * that stacks rows in a padded column. Each row lays out its children side by side with a 12.dp
 * gap, centred vertically.
 */
package com.cysarel.app.core.designsystem

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** A card that groups rows, as in a settings list. */
@Composable
fun CalbankGroupedCard(
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(CalbankSpacing.card),
    content: @Composable ColumnScope.() -> Unit,
) {
    // fillMaxWidth is added after the caller's modifier, so the card always spans the width the
    // caller leaves it. The 22.dp corners come from CalbankShapes.
    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = CalbankShapes.continuousRoundedRectangle(22.dp),
        color = MaterialTheme.colorScheme.surface,
    ) {
        Column(modifier = Modifier.padding(contentPadding), content = content)
    }
}

/** One row of a [CalbankGroupedCard]: its children side by side, centred vertically. */
@Composable
fun CalbankGroupedRow(
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(horizontal = 16.dp, vertical = 12.dp),
    content: @Composable RowScope.() -> Unit,
) {
    // The caller's modifier sits between the width and the padding. A background or click handler
    // passed in therefore covers the padded area as well as the content.
    Row(
        modifier = Modifier.fillMaxWidth().then(modifier).padding(contentPadding),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
        content = content,
    )
}
