/*
 * Builds the three Compose screens of app entry: the landing sign-in page, the splash shown while
 * a session is restored, and the profile-loading page with its error and retry state. The landing
 * page is drawn inside AppEntryCanvas, which measures the space left after the safe-drawing insets
 * and tells its content whether the screen counts as short. Each sign-in button either hands its
 * provider to a standalone continue callback or reports to the coordinator and launches the
 * suspend onStartOAuth call in a coroutine. Several decisions depend on substrings of
 * state.statusMessage, so changing the wording of those status messages changes which state each
 * screen shows.
 */
package com.cysarel.app.features.entry

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.cysarel.app.R
import com.cysarel.app.app.lifecycle.OAuthAuthorizationLaunchResult
import com.cysarel.app.core.designsystem.CalbankIcons
import com.cysarel.app.core.designsystem.CalbankShapes
import com.cysarel.app.core.designsystem.CalbankTypeScale
import com.cysarel.app.core.designsystem.calbankRoundedFontFamily
import com.cysarel.app.domain.auth.OAuthProvider
import com.cysarel.app.shared.ui.legal.LegalDocumentCatalog

import kotlinx.coroutines.launch

import kotlin.comparisons.maxOf
import kotlin.ranges.coerceAtLeast

/**
 * The only shown use of coordinator is passing it to the sign-in buttons. When
 * onStandaloneContinue is supplied, the buttons call it and never reach the coordinator path. When
 * standaloneBusy is true, both buttons are disabled and show a preparing label.
 */
@Composable
fun LandingLoginSurface(
    state: AppEntryFlowState,
    coordinator: AppEntryFlowCoordinator?,
    onStartOAuth: suspend (OAuthProvider) -> OAuthAuthorizationLaunchResult?,
    onOAuthLaunchFailure: (OAuthLaunchFailure) -> Unit,
    onOpenDiagnostics: () -> Unit,
    onOpenLegalDocument: (String) -> Unit,
    modifier: Modifier,
    onStandaloneContinue: ((OAuthProvider) -> Unit)? = null,
    standaloneBusy: Boolean = false
) {
    AppEntryCanvas(modifier = modifier) { isCompactHeight ->
        if (!isCompactHeight) Spacer(Modifier.weight(1f))
        // Besides the icon and headline, this draws the hidden diagnostics gesture, so
        // onOpenDiagnostics is reachable only through this block.
        AppEntryIdentity(
            headline = "Log meals.\nSee progress.",
            iconSize = 82.dp,
            onOpenDiagnostics = onOpenDiagnostics
        )
        Spacer(Modifier.height(30.dp))
        Column(
            verticalArrangement = Arrangement.spacedBy(14.dp),
            horizontalAlignment = Alignment.Start
        ) {
            AppEntryBenefit(
                title = "Keep meals in one place",
                detail = "Build a clear record of what you eat and how it adds up.",
                icon = CalbankIcons.Outlined.restaurant
            )
            AppEntryBenefit(
                title = "See the impact over time",
                detail = "Follow intake, activity, and weight with better context.",
                icon = CalbankIcons.AutoMirrored.Outlined.showChart
            )
            AppEntryBenefit(
                title = "Bring in Health Connect later",
                detail = "Connect when you want more complete insights across your day.",
                icon = CalbankIcons.Outlined.favoriteBorder
            )
        }
        // On a short screen a fixed 24dp gap separates the benefits from the buttons; on a tall
        // screen this weight pairs with the top spacer and pushes the buttons toward the bottom.
        if (isCompactHeight) Spacer(Modifier.height(24.dp)) else Spacer(Modifier.weight(1f))
        OAuthActionGroup(
            state = state,
            coordinator = coordinator,
            onStartOAuth = onStartOAuth,
            onOAuthLaunchFailure = onOAuthLaunchFailure,
            onStandaloneContinue = onStandaloneContinue,
            standaloneBusy = standaloneBusy
        )
        // The legal links come last, so on a short screen the user may have to scroll to reach
        // them.
        LegalDocumentLinks(onOpenLegalDocument = onOpenLegalDocument)
    }
}

/**
 * The icon box is 288dp and centered, so half its height is 144dp. The spinner is pushed 96dp
 * below center, which keeps it inside the icon box while sitting lower than the icon's middle.
 * Nothing here is interactive.
 */
@Composable
fun SessionRestoreSurface(modifier: Modifier = Modifier) {
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(AppEntryPalette.splashBackground),
        contentAlignment = Alignment.TopStart
    ) {
        Image(
            painter = painterResource(R.drawable.calbank_splash_icon),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.Center)
                .size(288.dp),
            contentScale = ContentScale.Fit
        )
        CircularProgressIndicator(
            modifier = Modifier
                .align(Alignment.Center)
                .offset(y = 96.dp)
                .size(24.dp),
            color = AppEntryPalette.primaryButton.copy(alpha = 0.72f),
            strokeWidth = 2.dp,
            trackColor = AppEntryPalette.primaryButton.copy(alpha = 0.12f)
        )
    }
}

/**
 * The content depends only on whether the status message reads as a failure. The retry callback is
 * reachable only in that error state.
 */
@Composable
fun ProfileLoadingSurface(
    state: AppEntryFlowState,
    onRetryAuthenticatedProfile: () -> Unit,
    modifier: Modifier
) {
    // Matching ignores case and looks for any of four fragments. For example, "Profile could not
    // be restored" gives true, while "Loading profile" gives false. A null message turns into
    // null, and null == true is false, so a missing status always shows the loading splash.
    val hasError = state.statusMessage?.let { status ->
        listOf(
            "could not complete",
            "could not be restored",
            "unavailable",
            "still restoring",
        ).any { status.contains(it, ignoreCase = true) }
    } == true

    val filledModifier = modifier.fillMaxSize()
    // In the error case the background switches from the splash color to the page color, so the
    // two states look different even before any text is read.
    Box(
        modifier = if (hasError) {
            filledModifier.background(AppEntryPalette.pageBackground)
        } else {
            filledModifier.background(AppEntryPalette.splashBackground)
        },
        contentAlignment = Alignment.Center
    ) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 32.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(14.dp)
        ) {
            if (hasError) {
                Text(
                    text = "We couldn't finish restoring your account.",
                    color = AppEntryPalette.headline,
                    textAlign = TextAlign.Center,
                    style = CalbankTypeScale.title2.style
                )
                Text(
                    text = "Try again to continue.",
                    color = AppEntryPalette.body,
                    textAlign = TextAlign.Center,
                    style = CalbankTypeScale.body.style
                )
                // The 420dp width cap matches the cap AppEntryCanvas puts on the landing content,
                // so this button is no wider than the sign-in buttons on a large screen.
                Button(
                    onClick = onRetryAuthenticatedProfile,
                    modifier = Modifier
                        .widthIn(max = 420.dp)
                        .fillMaxWidth()
                        .height(56.dp),
                    shape = CalbankShapes.continuousRoundedRectangle(22.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = AppEntryPalette.primaryButton,
                        contentColor = AppEntryPalette.primaryButtonText
                    )
                ) {
                    Text(text = "Try Again", fontWeight = FontWeight.SemiBold)
                }
            } else {
                // The loading state repeats the splash icon at a smaller 184dp size.
                Image(
                    painter = painterResource(R.drawable.calbank_splash_icon),
                    contentDescription = null,
                    modifier = Modifier.size(184.dp),
                    contentScale = ContentScale.Fit
                )
                Text(
                    text = "Getting things ready…",
                    color = AppEntryPalette.body,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = calbankRoundedFontFamily,
                    style = CalbankTypeScale.title2.style
                )
            }
        }
    }
}

/**
 * If the height left after insets is below this value, the landing content switches to the
 * scrolling layout.
 */
private val AppEntryCompactContentHeight = 720.dp

/**
 * The content lambda is called with true when the screen is short and false otherwise. It runs in
 * ColumnScope, so callers can use weight.
 */
@Composable
private fun AppEntryCanvas(
    modifier: Modifier,
    content: @Composable ColumnScope.(Boolean) -> Unit,
) {
    BoxWithConstraints(
        modifier = modifier
            .fillMaxSize()
            .background(AppEntryPalette.pageBackground)
    ) {
        val insets = WindowInsets.safeDrawing.asPaddingValues()
        // Each edge gets the system inset plus 12dp, with a floor of 24dp. A 40dp status bar gives
        // 52dp at the top, and a zero inset gives 24dp.
        val topPadding = maxOf(24.dp, insets.calculateTopPadding() + 12.dp)
        val bottomPadding = maxOf(24.dp, insets.calculateBottomPadding() + 12.dp)
        // Take a maxHeight of 800dp with 52dp top and 36dp bottom padding: that leaves 712dp,
        // which is below 720dp, so the layout is compact. The coercion keeps the value at zero or
        // above when the insets exceed the height.
        val availableHeight = (maxHeight - topPadding - bottomPadding).coerceAtLeast(0.dp)
        // Short screens get a scrollable column instead of the weighted layout.
        val isCompactHeight = availableHeight < AppEntryCompactContentHeight
        // widthIn comes before the horizontal padding, so the column is at most 420dp wide
        // including the 24dp side padding. That leaves at most 372dp for the content, centered in
        // the box.
        val canvasModifier = Modifier
            .widthIn(max = 420.dp)
            .fillMaxWidth()
            .padding(horizontal = 24.dp)
            .padding(top = topPadding, bottom = bottomPadding)
            .align(Alignment.Center)

        // Only the compact branch creates a scroll state, so a change between the two branches,
        // such as after rotation, starts the scroll position fresh.
        if (isCompactHeight) {
            Column(
                modifier = canvasModifier
                    .fillMaxHeight()
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                content(true)
            }
        } else {
            Column(
                modifier = canvasModifier.fillMaxHeight(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                content(false)
            }
        }
    }
}

/**
 * The icon doubles as a hidden entry point. The tap count and the unlocked flag use remember and
 * not saved state, so they last only while this composable stays in composition. The count keeps
 * rising past six, and the unlock stays on once set.
 */
@Composable
private fun AppEntryIdentity(
    iconSize: Dp,
    headline: String,
    onOpenDiagnostics: () -> Unit
) {
    var tapCount by remember { mutableIntStateOf(0) }
    var diagnosticsUnlocked by remember { mutableStateOf(false) }

    // Six taps on the icon unlock a long-press shortcut to diagnostics.
    Image(
        painter = painterResource(id = R.drawable.ic_launcher_foreground_image),
        contentDescription = "Calbank",
        modifier = Modifier
            .size(iconSize)
            .combinedClickable(
                onLongClick = {
                    if (diagnosticsUnlocked) onOpenDiagnostics()
                },
                onClick = {
                    tapCount += 1
                    if (tapCount >= 6) diagnosticsUnlocked = true
                }
            ),
        contentScale = ContentScale.Fit
    )
    Spacer(Modifier.height(16.dp))
    Text(
        text = headline,
        modifier = Modifier.fillMaxWidth(),
        color = AppEntryPalette.headline,
        fontSize = 34.sp,
        fontWeight = FontWeight.SemiBold,
        textAlign = TextAlign.Center,
        lineHeight = 41.sp
    )
}

/**
 * A card with an icon beside a title and a detail line. The shadow and the surface use the same
 * 24dp shape, so the shadow follows the rounded outline. The text column takes the remaining width
 * with weight, so long text wraps and does not push the icon out.
 */
@Composable
private fun AppEntryBenefit(title: String, detail: String, icon: ImageVector) {
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .shadow(
                elevation = 16.dp,
                shape = CalbankShapes.continuousRoundedRectangle(24.dp),
                ambientColor = AppEntryPalette.accentB.copy(alpha = 0.08f),
                spotColor = AppEntryPalette.accentB.copy(alpha = 0.08f)
            ),
        shape = CalbankShapes.continuousRoundedRectangle(24.dp),
        color = AppEntryPalette.surface.copy(alpha = 0.94f)
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 22.dp, vertical = 20.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                imageVector = icon,
                contentDescription = null,
                modifier = Modifier.size(32.dp),
                tint = AppEntryPalette.accentA
            )
            Column(
                verticalArrangement = Arrangement.spacedBy(4.dp),
                horizontalAlignment = Alignment.Start,
                modifier = Modifier.weight(1f)
            ) {
                Text(
                    text = title,
                    color = AppEntryPalette.headline,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold,
                    lineHeight = 20.sp
                )
                Text(
                    text = detail,
                    color = AppEntryPalette.muted,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium,
                    lineHeight = 20.sp
                )
            }
        }
    }
}

/**
 * Shows an optional status line above the Apple button and the Google button, with Apple drawn as
 * the emphasized button. Both buttons get the same state and callbacks, so they differ only in
 * provider and style.
 */
@Composable
private fun OAuthActionGroup(
    state: AppEntryFlowState,
    coordinator: AppEntryFlowCoordinator?,
    onStartOAuth: suspend (OAuthProvider) -> OAuthAuthorizationLaunchResult?,
    onOAuthLaunchFailure: (OAuthLaunchFailure) -> Unit,
    onStandaloneContinue: ((OAuthProvider) -> Unit)?,
    standaloneBusy: Boolean
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // The raw status message is mapped to user-facing text first. If the mapping returns null,
        // the line is left out entirely and takes no space.
        entryLoginStatusMessage(state.statusMessage)?.let { message ->
            Text(
                text = message,
                modifier = Modifier.fillMaxWidth(),
                color = AppEntryPalette.body,
                textAlign = TextAlign.Center,
                style = CalbankTypeScale.callout.style
            )
        }
        OAuthSignInButton(
            state = state,
            coordinator = coordinator,
            provider = OAuthProvider.Apple,
            onStartOAuth = onStartOAuth,
            onOAuthLaunchFailure = onOAuthLaunchFailure,
            emphasized = true,
            onStandaloneContinue = onStandaloneContinue,
            standaloneBusy = standaloneBusy
        )
        OAuthSignInButton(
            state = state,
            coordinator = coordinator,
            provider = OAuthProvider.Google,
            onStartOAuth = onStartOAuth,
            onOAuthLaunchFailure = onOAuthLaunchFailure,
            emphasized = false,
            onStandaloneContinue = onStandaloneContinue,
            standaloneBusy = standaloneBusy
        )
    }
}

/**
 * A click takes one of two paths: the standalone callback, or coordinator plus coroutine. Here,
 * unlike in entryLoginStatusMessage, the in-progress check is case-sensitive and looks for this
 * button's own provider name.
 */
@Composable
private fun OAuthSignInButton(
    state: AppEntryFlowState,
    coordinator: AppEntryFlowCoordinator?,
    provider: OAuthProvider,
    onStartOAuth: suspend (OAuthProvider) -> OAuthAuthorizationLaunchResult?,
    onOAuthLaunchFailure: (OAuthLaunchFailure) -> Unit,
    emphasized: Boolean,
    onStandaloneContinue: ((OAuthProvider) -> Unit)?,
    standaloneBusy: Boolean
) {
    val scope = rememberCoroutineScope()
    // With a status of "Opening Google sign-in", only the Google button counts as starting and the
    // Apple button stays enabled. standaloneBusy instead disables both.
    val isStarting = standaloneBusy || (state.statusMessage ?: "").contains("Opening ${provider.displayName} sign-in")
    // A button is disabled when nothing could handle the click, meaning there is no coordinator
    // and no standalone callback.
    val isEnabled = !isStarting && (coordinator != null || onStandaloneContinue != null)
    // The click lambda is rebuilt only when one of these keys changes. The coroutine scope is a
    // key so that the lambda always launches into the scope of this composition.
    val onClick: () -> Unit = remember(onStandaloneContinue, provider, coordinator, onStartOAuth, onOAuthLaunchFailure, scope) {
        {
            if (onStandaloneContinue != null) {
                onStandaloneContinue(provider)
            } else {
                // Because of isEnabled, this branch is reachable only when coordinator is
                // non-null. The report is made synchronously on click, before the coroutine is
                // launched.
                coordinator?.reportOAuthSignInStarting(provider)
                // rememberCoroutineScope ties this coroutine to the composition. If the button
                // leaves composition, the pending sign-in start is cancelled.
                scope.launch {
                    startOAuthSignIn(onStartOAuth, provider, coordinator, onOAuthLaunchFailure)
                }
            }
        }
    }
    val buttonModifier = Modifier
        .fillMaxWidth()
        .height(56.dp)

    // The emphasized button is filled and casts a tinted shadow. The other button is outlined and
    // uses the primary color only for its content.
    if (emphasized) {
        Button(
            onClick = onClick,
            enabled = isEnabled,
            modifier = buttonModifier.shadow(
                elevation = 16.dp,
                shape = CalbankShapes.continuousRoundedRectangle(22.dp),
                ambientColor = AppEntryPalette.accentB.copy(alpha = 0.12f),
                spotColor = AppEntryPalette.accentB.copy(alpha = 0.12f)
            ),
            shape = CalbankShapes.continuousRoundedRectangle(22.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = AppEntryPalette.primaryButton,
                contentColor = AppEntryPalette.primaryButtonText
            )
        ) {
            // While standaloneBusy is true, both buttons show the same preparing label in place of
            // their provider name.
            Text(
                text = if (standaloneBusy) "Preparing your account…" else "Continue with ${provider.displayName}",
                fontSize = 17.sp,
                fontWeight = FontWeight.SemiBold
            )
        }
    } else {
        OutlinedButton(
            onClick = onClick,
            enabled = isEnabled,
            modifier = buttonModifier,
            shape = CalbankShapes.continuousRoundedRectangle(22.dp),
            colors = ButtonDefaults.outlinedButtonColors(
                contentColor = AppEntryPalette.primaryButton
            )
        ) {
            Text(
                text = if (standaloneBusy) "Preparing your account…" else "Continue with ${provider.displayName}",
                fontSize = 17.sp,
                fontWeight = FontWeight.SemiBold
            )
        }
    }
}

/**
 * Turns raw status text into short user-facing copy. The branches are checked in order and the
 * first match wins, so "Sign-in failed: session expired" gives the expiry message, not the generic
 * failure. "Opening Apple sign-in" matches the second branch, and "Continue with Google in your
 * browser" matches the third. Anything unmatched returns null, which hides the status line.
 */
private fun entryLoginStatusMessage(statusMessage: String?): String? {
    val message = statusMessage ?: return null
    // A null, empty or whitespace-only status never produces a visible line.
    if (message.isBlank()) return null
    return when {
        message.contains("session expired", ignoreCase = true) ->
            "Your session has expired. Sign in again to continue."
        message.contains("Opening ", ignoreCase = true) ->
            "Opening your secure sign-in…"
        message.contains("Continue with", ignoreCase = true) &&
            message.contains("browser", ignoreCase = true) ->
            "Continue in your browser, then return to Calbank."
        message.contains("failed", ignoreCase = true) ||
            message.contains("unavailable", ignoreCase = true) ||
            message.contains("No browser", ignoreCase = true) ->
            "We couldn't start sign in. Try again."
        else -> null
    }
}

/**
 * Draws one compact text button per catalog entry, centered with 16dp gaps. Padding is zeroed so
 * the links sit tightly together. A click passes the entry's url to the callback.
 */
@Composable
private fun LegalDocumentLinks(onOpenLegalDocument: (String) -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically
    ) {
        LegalDocumentCatalog.items.forEach { item ->
            val onClick = remember(onOpenLegalDocument, item) { { onOpenLegalDocument(item.url) } }
            TextButton(
                onClick = onClick,
                contentPadding = PaddingValues(horizontal = 0.dp, vertical = 0.dp)
            ) {
                Text(
                    text = item.title,
                    color = AppEntryPalette.muted,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }
        }
    }
}
