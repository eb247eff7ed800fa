/*
 * Builds the rows of the profile list and the divider drawn between them. ProfileListRow lays out,
 * inside CalbankGroupedRow, an optional icon badge, the title, a value or a spacer, any trailing
 * content and, only when clickable, a chevron. The value or spacer takes all remaining width,
 * which pushes trailing items to the end. ProfileListDivider draws an inset line for separating
 * rows.
 */
package com.cysarel.app.features.profile

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.cysarel.app.core.designsystem.CalbankGroupedRow
import com.cysarel.app.core.designsystem.CalbankIcons
import com.cysarel.app.core.designsystem.CalbankTypeScale

@Composable
fun ProfileListRow(
    title: String,
    icon: ImageVector? = null,
    iconBackground: Color = Color.Transparent,
    value: String? = null,
    onClick: (() -> Unit)? = null,
    iconContent: Color = Color.White,
    trailingContent: (@Composable () -> Unit)? = null,
    horizontalPadding: Dp = 16.dp,
    verticalPadding: Dp = 12.dp,
) {
    // Both clickability and the chevron depend on onClick. A null callback gives a plain row with
    // no button role and no chevron, so rows that only show a value are not announced as buttons.
    val rowModifier =
        if (onClick != null) {
            Modifier.clickable(role = Role.Button, onClick = onClick)
        } else {
            Modifier
        }

    CalbankGroupedRow(
        modifier = rowModifier,
        contentPadding = PaddingValues(horizontal = horizontalPadding, vertical = verticalPadding),
    ) {
        if (icon != null) {
            ProfileIconBadge(
                icon = icon,
                backgroundColor = iconBackground,
                contentColor = iconContent,
            )
        }
        Text(
            text = title,
            style = CalbankTypeScale.body.style,
            color = MaterialTheme.colorScheme.onSurface,
        )
        // Exactly one weighted child is emitted in either branch, so the trailing content and
        // chevron always sit at the end. A value fills that width right-aligned, and a long one
        // wraps to two lines before it is ellipsized.
        if (value == null) {
            Spacer(modifier = Modifier.weight(1f))
        } else {
            Text(
                modifier = Modifier.weight(1f),
                text = value,
                style = CalbankTypeScale.callout.style,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                textAlign = TextAlign.End,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
            )
        }
        trailingContent?.invoke()
        // The chevron has no content description because the row's button role already announces
        // the action.
        if (onClick != null) {
            Icon(
                imageVector = CalbankIcons.Default.chevronRight,
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }
}

@Composable
fun ProfileListDivider() {
    // The line starts 60.dp in from the left but ends 16.dp from the right, which matches
    // ProfileListRow's default horizontal padding.
    HorizontalDivider(
        color = MaterialTheme.colorScheme.outlineVariant,
        modifier = Modifier.padding(start = 60.dp, end = 16.dp),
    )
}
