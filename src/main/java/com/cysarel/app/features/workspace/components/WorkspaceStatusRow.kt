/*
 * Draws one full-width line pairing a label with its value, both in the same callout text style,
 * with the label muted and the value in semibold body colour.
 */
package com.cysarel.app.features.workspace.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight

import com.cysarel.app.core.designsystem.CalbankTypeScale

@Composable
@Suppress("FunctionNaming")
fun WorkspaceStatusRow(label: String, value: String) {
    // fillMaxWidth lets SpaceBetween push the label to the start edge and the value to the end
    // edge; without it the row would only wrap its content and the two texts would sit together.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The onSurfaceVariant colour keeps the label secondary, so the value reads as the
        // emphasis.
        Text(
            text = label,
            style = CalbankTypeScale.callout.style,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        Text(
            text = value,
            style = CalbankTypeScale.callout.style,
            fontWeight = FontWeight.SemiBold,
            color = MaterialTheme.colorScheme.onSurface,
        )
    }
}
