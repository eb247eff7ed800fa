package com.cysarel.app.features.trends

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withLink
import androidx.compose.ui.unit.dp
import com.cysarel.app.core.designsystem.CalbankShapes
import com.cysarel.app.core.designsystem.CalbankTypeScale

/**
 * The notice uses this value only as horizontal padding. That lines its text up with the content
 * inside the card, which is padded on all sides.
 */
private val TrendCardContentPadding = 18.dp

@Composable
private fun HealthConnectHistoryLimitedNotice(onOpenSettings: () -> Unit) {
    // rememberSaveable keeps the expanded flag across configuration changes and saved-state
    // restoration. A plain remember would collapse the detail on rotation.
    var expanded by rememberSaveable { mutableStateOf(false) }
    val secondaryColor = MaterialTheme.colorScheme.onSurfaceVariant
    // Tapping the link toggles the detailed explanation below the notice.
    val clickableDetail = LinkAnnotation.Clickable(
        tag = "health-connect-history-details",
        styles = TextLinkStyles(
            style = SpanStyle(
                color = secondaryColor,
                fontWeight = FontWeight.Bold,
                textDecoration = TextDecoration.Underline
            )
        ),
        linkInteractionListener = {
            expanded = !expanded
        }
    )
    // The string is rebuilt on every recomposition, so the link label follows the current value of
    // expanded.
    val notice = buildAnnotatedString {
        append("Some earlier activity data isn't available. ")
        withLink(clickableDetail) {
            append(if (expanded) "Hide detail" else "See detail")
        }
    }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = TrendCardContentPadding),
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = notice,
            style = CalbankTypeScale.footnote.style,
            color = secondaryColor
        )

        // The explanation and the settings button are composed only while expanded, so collapsing
        // removes them from the layout.
        if (expanded) {
            Text(
                text = "To include past activity, open Health Connect settings, select Calbank, then under Additional access, enable access to past data.",
                style = CalbankTypeScale.footnote.style,
                color = secondaryColor
            )
            TextButton(onClick = { onOpenSettings() }) {
                Text("Enable past data")
            }
        }
    }
}

/**
 * The card keeps no visibility state of its own. The caller must hide it in response to onDismiss,
 * or it stays on screen.
 */
@Composable
private fun HealthConnectLinkCard(
    onPrimaryAction: () -> Unit,
    onDismiss: () -> Unit
) {
    // Zero elevation leaves the card flat. The surfaceContainerLow colour is what sets it apart
    // from the background.
    Card(
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surfaceContainerLow
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
        shape = CalbankShapes.continuousRoundedRectangle(24.dp)
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(TrendCardContentPadding),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = "Import activity history",
                style = CalbankTypeScale.mediumBody.style,
                fontWeight = FontWeight.SemiBold,
                color = MaterialTheme.colorScheme.onSurface
            )
            Text(
                text = "Open Health Connect settings to choose Calbank and include past activity data.",
                style = CalbankTypeScale.smallBody.style,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                TextButton(onClick = onPrimaryAction) {
                    Text("Configure access")
                }
                TextButton(onClick = onDismiss) {
                    Text("Dismiss")
                }
            }
        }
    }
}
