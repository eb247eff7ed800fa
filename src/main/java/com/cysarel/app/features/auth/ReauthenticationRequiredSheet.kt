/*
 * Renders a sign-in recovery sheet with a title, an explanation, the caller's reason text, an
 * optional status line, one button per OAuth provider and a dismiss button. A provider tap runs
 * runtime.beginOAuthAuthorization in a coroutine owned by this composition. The shared isLaunching
 * flag disables and relabels every provider button until that call returns. The returned result,
 * or a thrown error, becomes the status message shown above the buttons. Closing the sheet is left
 * entirely to the caller's onDismiss.
 */
package com.cysarel.app.features.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.cysarel.app.app.lifecycle.OAuthAuthorizationLaunchResult
import com.cysarel.app.app.runtime.CalbankAppRuntime
import com.cysarel.app.core.designsystem.CalbankShapes
import com.cysarel.app.core.designsystem.CalbankSpacing
import com.cysarel.app.core.designsystem.CalbankTypeScale
import com.cysarel.app.domain.auth.OAuthProvider
import kotlinx.coroutines.launch

/**
 * Sheet asking the user to sign in again with one of the OAuth providers. Local data stays
 * available — this is a sign-in recovery path, not a sign-out.
 */
@Composable
fun ReauthenticationRequiredSheet(
    runtime: CalbankAppRuntime,
    reason: String,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // This scope is cancelled when the sheet leaves composition, so a pending launch does not
    // outlive it.
    val scope = rememberCoroutineScope()
    // Null hides the status line; each new attempt clears it before launching.
    var launchMessage by remember { mutableStateOf<String?>(null) }
    // One flag for all providers, so only one authorization attempt can be in flight at a time.
    var isLaunching by remember { mutableStateOf(false) }

    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(
                start = 12.dp,
                end = 12.dp,
                top = 12.dp + CalbankSpacing.modalSheetTopInset,
                bottom = 12.dp,
            ),
        verticalArrangement = Arrangement.spacedBy(14.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Text("Sign in again", style = CalbankTypeScale.title2.style, fontWeight = FontWeight.Bold)
        Text(
            "Your local data is still available. You can continue viewing it. Sign in again to restore cloud sync, saving, and uploads.",
            style = CalbankTypeScale.body.style,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        Text(
            reason,
            style = CalbankTypeScale.footnote.style,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )

        launchMessage?.let { message ->
            Text(
                message,
                style = CalbankTypeScale.callout.style,
                color = MaterialTheme.colorScheme.primary,
            )
        }

        // One full-width button is created per enum entry, in declaration order.
        OAuthProvider.entries.forEach { provider ->
            Button(
                onClick = {
                    if (isLaunching) return@Button
                    isLaunching = true
                    launchMessage = null
                    scope.launch {
                        // Any throwable from the launch becomes null, which the when below reports
                        // as temporarily unavailable.
                        val result = try {
                            runtime.beginOAuthAuthorization(provider)
                        } catch (_: Throwable) {
                            null
                        }
                        // The flag is reset before the message is set, so the buttons re-enable on
                        // success and failure alike.
                        isLaunching = false
                        // For example, Started for a provider displayed as "Google" yields
                        // "Complete Google sign-in in your browser, then return to Calbank."
                        launchMessage = when (result) {
                            is OAuthAuthorizationLaunchResult.Started ->
                                "Complete ${provider.displayName} sign-in in your browser, then return to Calbank."
                            OAuthAuthorizationLaunchResult.BrowserUnavailable ->
                                "No browser is available on this device."
                            null -> "Sign-in is temporarily unavailable. Please try again."
                        }
                    }
                },
                enabled = !isLaunching,
                shape = CalbankShapes.continuousCapsule,
                modifier = Modifier.fillMaxWidth(),
            ) {
                // Because isLaunching is shared, every provider button shows "Opening sign-in…"
                // during any attempt.
                Text(
                    if (isLaunching) "Opening sign-in…"
                    else "Sign in again with ${provider.displayName}"
                )
            }
        }

        // This button only invokes onDismiss and does not touch the launch state.
        OutlinedButton(
            onClick = onDismiss,
            shape = CalbankShapes.continuousCapsule,
            modifier = Modifier.fillMaxWidth(),
        ) {
            Text("Stay signed in later")
        }
    }
}
