/*
 * Renders the app's entry flow: AppEntryFlowSurface reads state.destination and passes the state,
 * coordinator and callbacks to one screen per destination. Most of the file builds the
 * returning-user welcome screen. That screen fetches the time of the last logged food once and
 * picks a scrolling or bottom-pinned layout from the available height. It shows an avatar, a
 * greeting and a card summarising the saved profile above a continue button. The avatar loads
 * through the optional AvatarImageLoader and falls back to initials or the app icon. Two plain
 * functions at the end build the relative "last logged" text and the initials, and neither needs
 * composition.
 */
package com.cysarel.app.features.entry

import android.graphics.Bitmap
import android.text.format.DateUtils
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.cysarel.app.R
import com.cysarel.app.app.lifecycle.OAuthAuthorizationLaunchResult
import com.cysarel.app.core.designsystem.CalbankShapes
import com.cysarel.app.core.designsystem.CalbankTypeScale
import com.cysarel.app.core.designsystem.CalbankWarmColors
import com.cysarel.app.core.designsystem.rememberCalbankWarmColors
import com.cysarel.app.data.files.AvatarImageLoader
import com.cysarel.app.domain.auth.OAuthProvider
import com.cysarel.app.domain.health.HealthConnectRuntimeState
import com.cysarel.app.shared.measurement.LocalEnergyDisplayUnit
import com.cysarel.app.shared.measurement.MeasurementFormatter
import kotlinx.coroutines.launch
import java.time.Instant
import java.util.concurrent.CancellationException

/**
 * Entry point that shows one screen for the current destination; every callback with a default is
 * only forwarded to the screen that uses it, so callers that never reach that destination can omit
 * it.
 */
@Composable
fun AppEntryFlowSurface(
    state: AppEntryFlowState,
    coordinator: AppEntryFlowCoordinator,
    onStartOAuth: suspend (OAuthProvider) -> OAuthAuthorizationLaunchResult?,
    onOAuthLaunchFailure: (OAuthLaunchFailure) -> Unit,
    onOpenDiagnostics: () -> Unit,
    onOpenLegalDocument: (String) -> Unit,
    healthConnectState: HealthConnectRuntimeState = HealthConnectRuntimeState.initial,
    onRequestHealthConnectPermissions: () -> Unit = {},
    onSkipHealthConnect: () -> Unit = {},
    onOpenHealthConnectProvider: () -> Unit = {},
    modifier: Modifier = Modifier,
    onRetryAuthenticatedProfile: () -> Unit = {},
    avatarImageLoader: AvatarImageLoader? = null,
    fetchLastLoggedFoodAt: suspend () -> Instant? = { null },
) {
    // The same modifier goes to whichever screen is chosen, so the caller's layout applies to
    // every destination.
    when (state.destination) {
        AppEntryDestination.RestoringSession -> SessionRestoreSurface(modifier)
        AppEntryDestination.LandingLogin -> {
            LandingLoginSurface(
                state = state,
                coordinator = coordinator,
                onStartOAuth = onStartOAuth,
                onOAuthLaunchFailure = onOAuthLaunchFailure,
                onOpenDiagnostics = onOpenDiagnostics,
                onOpenLegalDocument = onOpenLegalDocument,
                modifier = modifier,
            )
        }

        AppEntryDestination.LoadingProfile -> {
            ProfileLoadingSurface(
                state = state,
                onRetryAuthenticatedProfile = onRetryAuthenticatedProfile,
                modifier = modifier,
            )
        }

        AppEntryDestination.Onboarding -> {
            AppEntryOnboardingSurface(
                state = state,
                coordinator = coordinator,
                modifier = modifier,
            )
        }

        AppEntryDestination.ReturningWelcome -> {
            ReturningWelcomeSurface(
                state = state,
                coordinator = coordinator,
                modifier = modifier,
                avatarImageLoader = avatarImageLoader,
                fetchLastLoggedFoodAt = fetchLastLoggedFoodAt,
            )
        }

        AppEntryDestination.HealthConnectConsent -> {
            HealthConnectConsentSurface(
                state = state,
                coordinator = coordinator,
                modifier = modifier,
                healthConnectState = healthConnectState,
                onRequestPermissions = onRequestHealthConnectPermissions,
                onSkipHealthConnect = onSkipHealthConnect,
                onOpenProvider = onOpenHealthConnectProvider,
            )
        }

        // Caller and MainTabs are listed explicitly and draw nothing from this surface.
        AppEntryDestination.Caller,
        AppEntryDestination.MainTabs,
        -> Unit
    }
}

/**
 * Welcome screen for a user whose profile already exists; now is injectable so the relative "last
 * logged" text can be computed against a fixed instant instead of the real clock.
 */
@Composable
fun ReturningWelcomeSurface(
    state: AppEntryFlowState,
    coordinator: AppEntryFlowCoordinator? = null,
    modifier: Modifier = Modifier,
    onContinue: (() -> Unit)? = null,
    avatarImageLoader: AvatarImageLoader? = null,
    fetchLastLoggedFoodAt: suspend () -> Instant? = { null },
    now: () -> Instant = ReturningWelcomeNow,
) {
    val colors = rememberCalbankWarmColors()
    val scope = rememberCoroutineScope()
    val profile = state.profileSetup
    // LaunchedEffect below is keyed on Unit and never restarts, so this wrapper makes it call the
    // newest fetch lambda passed in rather than the one captured on first composition.
    val currentFetchLastLoggedFoodAt by rememberUpdatedState(fetchLastLoggedFoodAt)
    var lastLoggedAt by remember { mutableStateOf<Instant?>(null) }
    // Runs once while this screen stays in composition; cancellation is rethrown so leaving the
    // screen stops the fetch, while any other failure leaves lastLoggedAt null, which shows as
    // "--".
    LaunchedEffect(Unit) {
        lastLoggedAt = try {
            currentFetchLastLoggedFoodAt()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            null
        }
    }
    // Top of the screen uses surfaceStrong and blends into the plain background by 42% of the
    // height; the lower part stays solid background.
    val background = Brush.verticalGradient(
        0f to colors.surfaceStrong,
        0.42f to colors.background,
        1f to colors.background,
    )

    BoxWithConstraints(
        modifier = modifier
            .fillMaxSize()
            .background(background)
            .statusBarsPadding()
            .padding(horizontal = 24.dp),
    ) {
        // Short screens scroll everything; taller ones pin the actions to the bottom.
        val compactHeight = maxHeight < 700.dp
        // A supplied onContinue wins; otherwise the click launches
        // completeReturningWelcomeIfAvailable in the screen's scope with the coordinator, which
        // may be null. The trailing Unit makes the lambda return Unit instead of the launched Job
        // so it fits () -> Unit, and remember keeps one instance per scope and coordinator.
        val continueAction = onContinue ?: remember(scope, coordinator) {
            {
                scope.launch { completeReturningWelcomeIfAvailable(coordinator) }
                Unit
            }
        }
        // Identity and actions are lambdas taking a Modifier so the same content can be placed
        // differently by the compact and tall layouts below.
        val identity: @Composable (Modifier) -> Unit = { contentModifier ->
            ReturningWelcomeIdentity(
                name = profile.draft.name,
                avatarUrl = profile.avatarUrl,
                avatarImageLoader = avatarImageLoader,
                colors = colors,
                modifier = contentModifier,
            )
        }
        // The relative text is computed during composition with now() read at that moment, so it
        // changes only when this part recomposes, for example when lastLoggedAt arrives.
        val actions: @Composable (Modifier) -> Unit = { contentModifier ->
            ReturningWelcomeActions(
                state = profile,
                colors = colors,
                lastLoggedText = returningWelcomeLastLoggedText(
                    lastLoggedAt = lastLoggedAt,
                    now = now(),
                ),
                onContinue = continueAction,
                modifier = contentModifier,
            )
        }

        // Example: a 640.dp-tall area is compact, so identity, a 48.dp gap and the card stack in
        // one scrolling column; at 800.dp the identity is centred and the card is pinned to the
        // bottom.
        if (compactHeight) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .navigationBarsPadding()
                    .padding(vertical = 24.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                identity(Modifier.widthIn(max = 420.dp))
                Spacer(modifier = Modifier.size(48.dp))
                actions(Modifier.widthIn(max = 420.dp))
            }
        } else {
            // Centred identity is lifted 28.dp so it sits slightly above the middle, leaving more
            // room above the bottom-aligned actions.
            identity(
                Modifier
                    .align(Alignment.Center)
                    .offset(y = (-28).dp)
                    .widthIn(max = 420.dp),
            )
            // navigationBarsPadding sits on the actions only in this branch, because only they
            // touch the bottom edge; in the compact branch the scrolling column takes that padding
            // instead.
            actions(
                Modifier
                    .align(Alignment.BottomCenter)
                    .navigationBarsPadding()
                    .padding(bottom = 24.dp)
                    .widthIn(max = 420.dp),
            )
        }
    }
}

/**
 * Avatar, optional greeting and name, centred in a column that fills the width it is given.
 */
@Composable
private fun ReturningWelcomeIdentity(
    name: String,
    avatarUrl: String?,
    avatarImageLoader: AvatarImageLoader?,
    colors: CalbankWarmColors,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        ReturningWelcomeAvatar(
            name = name,
            avatarUrl = avatarUrl,
            avatarImageLoader = avatarImageLoader,
            colors = colors,
        )
        // A blank name drops the "Welcome back," line, but the name Text below is still drawn, so
        // the avatar keeps its spacing.
        if (name.isNotBlank()) {
            Text(
                text = "Welcome back,",
                modifier = Modifier.padding(top = 20.dp),
                color = colors.body,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center,
                style = CalbankTypeScale.title2.style,
            )
        }
        Text(
            text = name,
            modifier = Modifier.padding(top = 4.dp),
            color = colors.headline,
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.Center,
            style = CalbankTypeScale.title1.style,
        )
    }
}

/**
 * Chooses between three avatars: the loaded bitmap, an initials circle while a URL exists but no
 * bitmap is available, or the app icon when there is no URL at all.
 */
@Composable
private fun ReturningWelcomeAvatar(
    name: String,
    avatarUrl: String?,
    avatarImageLoader: AvatarImageLoader?,
    colors: CalbankWarmColors,
) {
    // Null and whitespace-only URLs both normalise to an empty string, so both lead to the
    // app-icon fallback.
    val normalizedUrl = avatarUrl?.trim().orEmpty()
    // Keying remember on the URL and loader discards an old bitmap as soon as either changes, so a
    // previous user's picture is not shown for a new URL.
    var avatarBitmap by remember(normalizedUrl, avatarImageLoader) { mutableStateOf<Bitmap?>(null) }
    // Clearing the bitmap first means a new URL shows initials until its image arrives; with no
    // URL or no loader the effect stops there. Cancellation is rethrown, and any other Throwable
    // from load leaves the initials in place.
    LaunchedEffect(normalizedUrl, avatarImageLoader) {
        avatarBitmap = null
        if (normalizedUrl.isEmpty()) return@LaunchedEffect
        val loader = avatarImageLoader ?: return@LaunchedEffect
        avatarBitmap = try {
            loader.load(normalizedUrl, 360, 360)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            null
        }
    }

    // Each branch returns early after drawing, so only one avatar form is emitted per composition.
    avatarBitmap?.let { bitmap ->
        Image(
            bitmap = bitmap.asImageBitmap(),
            contentDescription = "Profile avatar image",
            modifier = Modifier
                .size(120.dp)
                .shadow(16.dp, CircleShape)
                .clip(CircleShape),
            contentScale = ContentScale.Crop,
        )
        return
    }

    // URL present but no bitmap covers loading, a failed load and a missing loader alike; all show
    // the initials circle at the same 120.dp size as the photo.
    if (normalizedUrl.isNotEmpty()) {
        Box(
            modifier = Modifier
                .size(120.dp)
                .shadow(16.dp, CircleShape)
                .clip(CircleShape)
                .background(colors.cardSelectedFill),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text = returningWelcomeInitials(name),
                color = colors.headline,
                fontWeight = FontWeight.Bold,
                style = CalbankTypeScale.title1.style,
            )
        }
        return
    }

    // No URL: the app icon is shown smaller (72.dp) and uncropped.
    Image(
        painter = painterResource(id = R.drawable.calbank_app_icon),
        contentDescription = "Calbank app icon",
        modifier = Modifier.size(72.dp),
        contentScale = ContentScale.Fit,
    )
}

/**
 * Profile summary card followed by the full-width continue button; every value is preformatted
 * text, so the card itself does no lookups beyond the energy unit.
 */
@Composable
private fun ReturningWelcomeActions(
    state: ProfileSetupState,
    colors: CalbankWarmColors,
    lastLoggedText: String,
    onContinue: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Card(
            modifier = Modifier.fillMaxWidth(),
            colors = CardDefaults.cardColors(containerColor = colors.surfaceStrong),
            shape = CalbankShapes.continuousRoundedRectangle(28.dp),
            elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
        ) {
            Column(
                modifier = Modifier.padding(horizontal = 20.dp, vertical = 18.dp),
                verticalArrangement = Arrangement.spacedBy(14.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                // Height and weight are formatted in the profile's chosen displaySystem, so metric
                // and imperial users see their own units.
                WelcomeRow(
                    label = "Height / Weight",
                    value = "${MeasurementFormatter.height(state.draft.heightCentimeters, state.displaySystem)} / " +
                        MeasurementFormatter.weight(state.draft.weightKilograms, state.displaySystem),
                    colors = colors,
                )
                WelcomeRow(
                    label = "Goal",
                    value = "${ProfileSetupState.goalLabel(state.draft.goal)} / " +
                        MeasurementFormatter.weight(state.draft.targetWeightKilograms, state.displaySystem),
                    colors = colors,
                )
                // Calorie goal uses the energy unit provided through LocalEnergyDisplayUnit, read
                // in this composition; with no computed metrics the row shows "--".
                WelcomeRow(
                    label = "Daily calories",
                    value = state.metrics?.let { LocalEnergyDisplayUnit.current.format(it.dailyCalorieGoal.toDouble()) } ?: "--",
                    colors = colors,
                )
                WelcomeRow(
                    label = "Last logged",
                    value = lastLoggedText,
                    colors = colors,
                )
            }
        }

        Button(
            onClick = onContinue,
            modifier = Modifier
                .fillMaxWidth()
                .height(60.dp),
            shape = CalbankShapes.continuousRoundedRectangle(22.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = colors.primaryButton,
                contentColor = colors.primaryButtonText,
            ),
        ) {
            ComposableSingletonsAppEntryFlowSurfaceKt.openCalbankButtonText(this)
        }
    }
}

/**
 * One label/value line: label at the start, value pushed to the end by SpaceBetween and
 * right-aligned if it wraps.
 */
@Composable
private fun WelcomeRow(
    label: String,
    value: String,
    colors: CalbankWarmColors,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = label,
            color = colors.headline,
            fontWeight = FontWeight.SemiBold,
            style = CalbankTypeScale.body.style,
        )
        Text(
            text = value,
            color = colors.muted,
            textAlign = TextAlign.End,
            style = CalbankTypeScale.callout.style,
        )
    }
}

/**
 * Turns an instant into relative text such as "2 hours ago" using Android's DateUtils with minute
 * resolution, so spans under a minute are not shown in seconds; a null instant gives "--".
 * Example: lastLoggedAt 3 hours before now gives "3 hours ago".
 */
fun returningWelcomeLastLoggedText(
    lastLoggedAt: Instant?,
    now: Instant = Instant.now(),
): String {
    return lastLoggedAt
        ?.let { DateUtils.getRelativeTimeSpanString(it.toEpochMilli(), now.toEpochMilli(), DateUtils.MINUTE_IN_MILLIS) }
        ?.toString()
        ?: "--"
}

/**
 * Builds up to two uppercase letters for the avatar fallback. Example: "  jo ann smith " trims and
 * splits on runs of whitespace into [jo, ann, smith], takes the first letters of the first and
 * last parts and gives "JS"; middle parts are ignored.
 */
fun returningWelcomeInitials(name: String): String {
    // Trimming before the split avoids empty leading or trailing parts, and the filter drops the
    // single empty part that splitting an empty string produces.
    val parts = name
        .trim()
        .split(Regex("\\s+"))
        .filter { it.isNotBlank() }
    return when {
        // Empty or all-space name falls back to "U"; a single word gives its first two letters, so
        // "kai" becomes "KA" and "x" stays "X".
        parts.isEmpty() -> "U"
        parts.size == 1 -> parts.first().take(2).uppercase()
        else -> "${parts.first().first()}${parts.last().first()}".uppercase()
    }
}
