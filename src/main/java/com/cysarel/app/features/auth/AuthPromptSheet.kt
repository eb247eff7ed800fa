/*
 * Shows a scrollable sign-in prompt for a root modal route, with wording that depends on whether
 * the route is the profile prompt. The public composable works out one flag from the route. It
 * passes the matching title and message to the header and the opposite flag to the boundary card.
 * Both buttons only call onDismiss, so the sheet starts no sign-in itself.
 */
package com.cysarel.app.features.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.cysarel.app.app.navigation.RootModalRoute
import com.cysarel.app.core.designsystem.CalbankShapes
import com.cysarel.app.core.designsystem.CalbankSpacing
import com.cysarel.app.core.designsystem.CalbankTypeScale

@Composable
fun AuthPromptSheet(
    route: RootModalRoute,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Only AuthPromptProfile selects the profile wording. Every other route gets the generic
    // "Feature Access" title and message and also shows the workspace label.
    val profileRoute = route == RootModalRoute.AuthPromptProfile
    // Scrolling is applied before padding, so the padding scrolls with the content. The top
    // padding adds modalSheetTopInset to the card spacing, so the top edge sits lower than the
    // other three sides.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState())
            .padding(
                start = CalbankSpacing.card,
                top = CalbankSpacing.card + CalbankSpacing.modalSheetTopInset,
                end = CalbankSpacing.card,
                bottom = CalbankSpacing.card,
            ),
        verticalArrangement = Arrangement.spacedBy(CalbankSpacing.section),
    ) {
        AuthPromptHeader(
            routeId = route.id,
            title = if (profileRoute) "Profile requires sign-in" else "Feature Access",
            message = if (profileRoute) {
                "Sign in before opening profile and account features."
            } else {
                "Sign in to use this feature."
            },
        )
        // The workspace label is shown exactly when the profile wording is not, so a profile route
        // gets neither the label nor the generic title.
        AuthPromptBoundaryCard(showWorkspaceLabel = !profileRoute)
        // Both buttons call the same onDismiss callback, so the caller cannot tell which one was
        // tapped.
        Button(
            onClick = onDismiss,
            shape = CalbankShapes.continuousCapsule,
        ) { Text("Continue from prompt route") }
        OutlinedButton(
            onClick = onDismiss,
            shape = CalbankShapes.continuousCapsule,
        ) { Text("Close auth prompt") }
    }
}

@Composable
private fun AuthPromptHeader(
    routeId: String,
    title: String,
    message: String,
) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(
            text = "Auth prompt",
            style = CalbankTypeScale.title2.style,
            fontWeight = FontWeight.Bold,
        )
        // The route id is shown unchanged after the fixed prefix, with no lookup or formatting.
        Text(
            text = "Root modal route: $routeId",
            style = CalbankTypeScale.button.style,
            fontWeight = FontWeight.SemiBold,
            color = MaterialTheme.colorScheme.primary,
        )
        Text(
            text = title,
            style = CalbankTypeScale.title2.style,
            fontWeight = FontWeight.Bold,
        )
        Text(
            text = message,
            style = CalbankTypeScale.body.style,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}

@Composable
private fun AuthPromptBoundaryCard(showWorkspaceLabel: Boolean) {
    // The card fills the width and uses surfaceVariant with a 22.dp continuous rounded shape, so
    // it stands apart from the sheet around it.
    Card(
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant),
        shape = CalbankShapes.continuousRoundedRectangle(22.dp),
    ) {
        Column(
            modifier = Modifier.padding(CalbankSpacing.section),
            verticalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            if (showWorkspaceLabel) {
                Text(
                    text = "Workspace analysis auth prompt",
                    style = CalbankTypeScale.headline.style,
                    fontWeight = FontWeight.SemiBold,
                )
            }
            // These lines are fixed text, and nothing in this card checks or enforces what they
            // state.
            Text("Protected features ask for sign-in first")
            Text("Protected action stopped before work")
            Text("No auth session mutation")
            Text("No Supabase session sync")
            Text("No backend access snapshot request")
            Text("No billing transaction")
            Text("No account deletion or sign-out side effect")
            Text("No camera, photo, media, Health Connect, or BLE permission")
            Text("No Room schema change")
        }
    }
}
