/*
 * Draws the Health Connect consent step of the app entry flow and lays it out so that it fits any
 * screen height. The public composable builds the warm background and two slots, a body and an
 * actions block, and gives them to a custom Layout. The body holds the app icons, the headline, a
 * description chosen by availability, the benefits card and an optional status message. The Layout
 * measures both slots at a capped width and asks planHealthConnectConsentLayout where they go:
 * actions pinned to the bottom with the body centered above them, or both stacked in a scrolling
 * column. Which buttons appear depends on the availability and connection status in
 * HealthConnectRuntimeState.
 */
package com.cysarel.app.features.entry

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp
import com.cysarel.app.R
import com.cysarel.app.core.designsystem.CalbankIcons
import com.cysarel.app.core.designsystem.CalbankShapes
import com.cysarel.app.core.designsystem.CalbankTypeScale
import com.cysarel.app.core.designsystem.CalbankWarmBackdrop
import com.cysarel.app.core.designsystem.CalbankWarmColors
import com.cysarel.app.core.designsystem.rememberCalbankWarmColors
import com.cysarel.app.domain.health.HealthConnectAvailability
import com.cysarel.app.domain.health.HealthConnectConnectionStatus
import com.cysarel.app.domain.health.HealthConnectRuntimeState

/**
 * Added on each side to the safe-drawing inset, so content never sits closer than this to a system
 * bar or cutout.
 */
private val HealthConnectPagePadding = 24.dp

/**
 * Upper bound on the content column width; narrower screens shrink the column to fit between the
 * insets instead.
 */
private val HealthConnectContentMaxWidth = 420.dp

/**
 * Vertical space between the bottom of the body and the top of the actions, used in both the
 * pinned and the stacked layout.
 */
private val HealthConnectBodyActionGap = 28.dp

/**
 * Both button callbacks default to onContinue when one is given; otherwise they default to a
 * lambda, remembered per coordinator, that calls continueFromHealthConnectConsent, so with a null
 * coordinator and no onContinue the buttons do nothing.
 */
@Composable
fun HealthConnectConsentSurface(
    state: AppEntryFlowState,
    coordinator: AppEntryFlowCoordinator? = null,
    modifier: Modifier = Modifier,
    onContinue: (() -> Unit)? = null,
    healthConnectState: HealthConnectRuntimeState = HealthConnectRuntimeState.initial,
    onRequestPermissions: () -> Unit = onContinue ?: remember(coordinator) { { coordinator?.continueFromHealthConnectConsent() } },
    onSkipHealthConnect: () -> Unit = onContinue ?: remember(coordinator) { { coordinator?.continueFromHealthConnectConsent() } },
    onOpenProvider: () -> Unit = {},
    applySystemBarPadding: Boolean = true
) {
    val colors = rememberCalbankWarmColors()
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(colors.background),
        contentAlignment = Alignment.TopStart
    ) {
        // Drawn first so it sits behind the content; matchParentSize keeps it from changing the
        // size of the Box.
        CalbankWarmBackdrop(modifier = Modifier.matchParentSize())
        // The viewport height is read here because verticalScroll below gives its content an
        // unbounded max height, so the custom Layout could not see the real screen height from its
        // own constraints.
        BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
            // With the flag off, only HealthConnectPagePadding separates the content from the
            // screen edges.
            val systemBarPadding = if (applySystemBarPadding) {
                WindowInsets.safeDrawing.asPaddingValues()
            } else {
                PaddingValues(0.dp)
            }
            HealthConnectAdaptiveLayout(
                viewportHeightPx = constraints.maxHeight,
                safeDrawingPadding = systemBarPadding,
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState()),
                body = {
                    Column(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        HealthConnectIdentity(colors = colors)
                        Text(
                            text = "Get better insights with Health Connect.",
                            modifier = Modifier.padding(top = 24.dp),
                            color = colors.headline,
                            style = CalbankTypeScale.title1.style,
                            textAlign = TextAlign.Center,
                            fontWeight = FontWeight.SemiBold
                        )
                        // The wording follows the current availability; see
                        // healthConnectConsentDescription.
                        Text(
                            text = healthConnectConsentDescription(healthConnectState.availability),
                            modifier = Modifier.padding(top = 12.dp),
                            color = colors.body,
                            style = CalbankTypeScale.body.style,
                            textAlign = TextAlign.Center
                        )
                        HealthConnectBenefits(
                            colors = colors,
                            modifier = Modifier.padding(top = 28.dp)
                        )
                        // Shown only when the flow state carries a non-blank message, in
                        // error-container colors, below the benefits card.
                        state.statusMessage?.takeIf { it.isNotBlank() }?.let { message ->
                            Surface(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(top = 18.dp),
                                shape = CalbankShapes.continuousRoundedRectangle(16.dp),
                                color = MaterialTheme.colorScheme.errorContainer
                            ) {
                                Text(
                                    text = message,
                                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
                                    color = MaterialTheme.colorScheme.onErrorContainer,
                                    style = CalbankTypeScale.callout.style,
                                    textAlign = TextAlign.Center
                                )
                            }
                        }
                    }
                },
                actions = {
                    HealthConnectConsentActions(
                        state = healthConnectState,
                        colors = colors,
                        onRequestPermissions = onRequestPermissions,
                        onSkip = onSkipHealthConnect,
                        onOpenProvider = onOpenProvider
                    )
                }
            )
        }
    }
}

/**
 * Places exactly two children, body then actions, and relies on that order when it indexes the
 * measurables. Each inset is the safe-drawing padding plus the page padding. The content column is
 * centered horizontally within the insets, and vertical placement comes from
 * planHealthConnectConsentLayout.
 */
@Composable
private fun HealthConnectAdaptiveLayout(
    viewportHeightPx: Int,
    safeDrawingPadding: PaddingValues,
    body: @Composable () -> Unit,
    actions: @Composable () -> Unit,
    modifier: Modifier = Modifier
) {
    Layout(
        content = {
            Box(contentAlignment = Alignment.Center) { body() }
            Box(contentAlignment = Alignment.Center) { actions() }
        },
        modifier = modifier
    ) { measurables, constraints ->
        val pagePadding = HealthConnectPagePadding.roundToPx()
        // Left and right are resolved with the layout direction, so the insets swap correctly in
        // right-to-left layouts.
        val leftInset = safeDrawingPadding.calculateLeftPadding(layoutDirection).roundToPx() + pagePadding
        val rightInset = safeDrawingPadding.calculateRightPadding(layoutDirection).roundToPx() + pagePadding
        val topInset = safeDrawingPadding.calculateTopPadding().roundToPx() + pagePadding
        val bottomInset = safeDrawingPadding.calculateBottomPadding().roundToPx() + pagePadding
        val contentMaxWidth = HealthConnectContentMaxWidth.roundToPx()
        // Example at density 3: the page padding is 72px, so with no side insets on a 1080px-wide
        // screen maxContentWidth is 936, which is below the 1260px cap, so contentWidth is 936.
        val maxContentWidth = (constraints.maxWidth - leftInset - rightInset).coerceAtLeast(0)
        val contentWidth = minOf(contentMaxWidth, maxContentWidth)
        // The width is fixed and the height is unbounded, so each slot reports its natural height;
        // the plan decides whether that height fits.
        val childConstraints = Constraints(
            minWidth = contentWidth,
            maxWidth = contentWidth,
            minHeight = 0,
            maxHeight = Int.MAX_VALUE
        )
        // Index 0 is the body Box and index 1 is the actions Box, matching the order in content.
        val bodyPlaceable = measurables[0].measure(childConstraints)
        val actionsPlaceable = measurables[1].measure(childConstraints)
        val layoutPlan = planHealthConnectConsentLayout(
            viewportHeight = viewportHeightPx,
            topPadding = topInset,
            bottomPadding = bottomInset,
            bodyHeight = bodyPlaceable.height,
            actionsHeight = actionsPlaceable.height,
            gap = HealthConnectBodyActionGap.roundToPx()
        )
        // Centers the column in the space left between the insets. For example, on a 2400px-wide
        // screen with 72px insets and a 1260px column, contentLeft is 72 + (2400 − 144 − 1260) / 2
        // = 570.
        val contentLeft = leftInset +
            ((constraints.maxWidth - leftInset - rightInset - contentWidth).coerceAtLeast(0) / 2)
        // In the pinned case the height equals the viewport, so the scroll container has nothing
        // to scroll; in the stacked case it is taller and scrolling reveals the rest.
        layout(constraints.maxWidth, layoutPlan.layoutHeight) {
            bodyPlaceable.place(contentLeft, layoutPlan.bodyY)
            actionsPlaceable.place(contentLeft, layoutPlan.actionsY)
        }
    }
}

/**
 * Pixel positions for the two slots, the total height to report, and whether the stacked,
 * taller-than-viewport arrangement was chosen.
 */
internal data class HealthConnectConsentLayoutPlan(
    val bodyY: Int,
    val actionsY: Int,
    val layoutHeight: Int,
    val scrollable: Boolean
)

/**
 * Stacks body and actions when they overflow the viewport; otherwise pins the actions
 * to the bottom and centers the body in the space above them.
 */
internal fun planHealthConnectConsentLayout(
    viewportHeight: Int,
    topPadding: Int,
    bottomPadding: Int,
    bodyHeight: Int,
    actionsHeight: Int,
    gap: Int
): HealthConnectConsentLayoutPlan {
    /**
     * Height needed when everything is stacked with no extra space. Example: with top 150, body
     * 1200, gap 84, actions 300 and bottom 100, this is 1834.
     */
    val stackedHeight = topPadding + bodyHeight + gap + actionsHeight + bottomPadding
    /**
     * A stack exactly as tall as the viewport counts as fitting. With the example values and a
     * 2000px viewport, the pinned layout is used; a 1400px body would give 2034, so the stacked
     * plan would be returned with actionsY 1634 and a layoutHeight of 2034.
     */
    if (stackedHeight > viewportHeight) {
        return HealthConnectConsentLayoutPlan(
            bodyY = topPadding,
            actionsY = topPadding + bodyHeight + gap,
            layoutHeight = stackedHeight,
            scrollable = true
        )
    }
    /**
     * Pinned case: the actions end exactly at the bottom inset. Example: 2000 − 100 − 300 = 1600.
     */
    val actionsY = viewportHeight - bottomPadding - actionsHeight
    /**
     * The free space between the top inset and the gap above the actions is split in half.
     * Example: 150 + (1600 − 84 − 150 − 1200) / 2 = 233. This branch only runs when the stack
     * fits, so the numerator is never negative and the body never starts above the top inset; an
     * odd leftover pixel goes below the body because integer division truncates.
     */
    val centeredBodyY = topPadding + ((actionsY - gap - topPadding - bodyHeight) / 2)
    return HealthConnectConsentLayoutPlan(
        bodyY = centeredBodyY,
        actionsY = actionsY,
        layoutHeight = viewportHeight,
        scrollable = false
    )
}

/**
 * The row shows the same app-icon drawable twice with a sync glyph between them; only the first
 * copy sits on a white rounded surface.
 */
@Composable
private fun HealthConnectIdentity(colors: CalbankWarmColors) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(14.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Surface(
            shape = CalbankShapes.continuousRoundedRectangle(22.dp),
            color = Color.White
        ) {
            Image(
                painter = painterResource(R.drawable.calbank_app_icon),
                contentDescription = "Calbank",
                modifier = Modifier
                    .size(76.dp),
                contentScale = ContentScale.Fit
            )
        }
        // Decorative, so it has no content description; screen readers announce only the two
        // images.
        Icon(
            imageVector = CalbankIcons.Outlined.syncAlt,
            contentDescription = null,
            modifier = Modifier.size(28.dp),
            tint = colors.muted
        )
        Image(
            painter = painterResource(R.drawable.calbank_app_icon),
            contentDescription = "Calbank",
            modifier = Modifier
                .size(76.dp),
            contentScale = ContentScale.Fit
        )
    }
}

/**
 * A fixed list of three benefit rows with dividers between them but not around them. The container
 * color is forced fully opaque and the elevation is zero, so the card reads as a flat panel over
 * the backdrop.
 */
@Composable
private fun HealthConnectBenefits(
    colors: CalbankWarmColors,
    modifier: Modifier = Modifier
) {
    Card(
        modifier = modifier.fillMaxWidth(),
        shape = CalbankShapes.continuousRoundedRectangle(28.dp),
        colors = CardDefaults.cardColors(
            containerColor = colors.surfaceStrong.copy(alpha = 1f)
        ),
        elevation = CardDefaults.cardElevation(
            defaultElevation = 0.dp
        )
    ) {
        Column {
            HealthConnectBenefitRow(
                icon = CalbankIcons.Outlined.personOutline,
                title = "Set up faster",
                description = "Use your height and weight instead of entering them again.",
                colors = colors
            )
            HorizontalDivider(color = colors.separator)
            HealthConnectBenefitRow(
                icon = CalbankIcons.Filled.fire,
                title = "Balance food and activity",
                description = "Compare meal calories with active calories from your devices.",
                colors = colors
            )
            HorizontalDivider(color = colors.separator)
            HealthConnectBenefitRow(
                icon = CalbankIcons.Outlined.insights,
                title = "Follow progress clearly",
                description = "See net calorie and body-weight trends in one place.",
                colors = colors
            )
        }
    }
}

/**
 * The text column takes weight 1f, so it fills the width left after the icon and long descriptions
 * wrap instead of pushing the row wider.
 */
@Composable
private fun HealthConnectBenefitRow(
    icon: ImageVector,
    title: String,
    description: String,
    colors: CalbankWarmColors
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 18.dp, vertical = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(14.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Surface(
            shape = CircleShape,
            color = colors.cardSelectedFill
        ) {
            Icon(
                imageVector = icon,
                contentDescription = null,
                modifier = Modifier
                    .padding(10.dp)
                    .size(22.dp),
                tint = colors.accentB
            )
        }
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(3.dp)
        ) {
            Text(
                text = title,
                color = colors.headline,
                fontWeight = FontWeight.SemiBold,
                style = CalbankTypeScale.headline.style
            )
            Text(
                text = description,
                color = colors.body,
                style = CalbankTypeScale.callout.style
            )
        }
    }
}

/**
 * Availability selects at most one primary button: Continue when available, an update button when
 * the provider needs updating, a disabled placeholder while checking, and none for Unsupported or
 * Error. The skip button is shown separately in every state except Checking, and only while not
 * Connected. So while checking there is no enabled control, and an Unsupported or Error state that
 * is already Connected renders an empty column.
 */
@Composable
private fun HealthConnectConsentActions(
    state: HealthConnectRuntimeState,
    colors: CalbankWarmColors,
    onRequestPermissions: () -> Unit,
    onSkip: () -> Unit,
    onOpenProvider: () -> Unit,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start
    ) {
        when (state.availability) {
            HealthConnectAvailability.Available -> {
                Button(
                    onClick = onRequestPermissions,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(56.dp),
                    shape = CalbankShapes.continuousRoundedRectangle(18.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = colors.primaryButton,
                        contentColor = colors.primaryButtonText
                    )
                ) {
                    Text(
                        text = "Continue",
                        style = CalbankTypeScale.headline.style,
                        fontWeight = FontWeight.SemiBold
                    )
                }
            }
            HealthConnectAvailability.ProviderUpdateRequired -> {
                // This button keeps the default Material colors rather than the primary colors
                // used by Continue.
                Button(
                    onClick = onOpenProvider,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(56.dp),
                    shape = CalbankShapes.continuousRoundedRectangle(18.dp)
                ) {
                    Text(
                        text = "Update Health Connect",
                        style = CalbankTypeScale.headline.style,
                        fontWeight = FontWeight.SemiBold
                    )
                }
            }
            HealthConnectAvailability.Checking -> {
                // Disabled with a no-op click, so it only reserves the button's space and shows
                // progress until availability resolves.
                Button(
                    onClick = {},
                    enabled = false,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(56.dp),
                    shape = CalbankShapes.continuousRoundedRectangle(18.dp)
                ) {
                    Text(
                        text = "Checking…",
                        style = CalbankTypeScale.headline.style,
                        fontWeight = FontWeight.SemiBold
                    )
                }
            }
            // No primary action in these states; the user can leave only through the skip button
            // below.
            HealthConnectAvailability.Unsupported,
            HealthConnectAvailability.Error -> Unit
        }

        // Skip is hidden while the check is running and once a connection exists, so a connected
        // user sees only the primary button.
        if (state.availability != HealthConnectAvailability.Checking &&
            state.connectionStatus != HealthConnectConnectionStatus.Connected
        ) {
            TextButton(
                onClick = onSkip,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(48.dp)
            ) {
                Text(
                    text = "Maybe later",
                    style = CalbankTypeScale.callout.style,
                    fontWeight = FontWeight.Medium
                )
            }
        }
    }
}

/**
 * Because this when is an expression with no else branch, it must cover every availability value;
 * adding a value fails to compile until it has a text here.
 */
private fun healthConnectConsentDescription(availability: HealthConnectAvailability): String {
    return when (availability) {
        HealthConnectAvailability.Available ->
            "Bring your body measurements, movement and meal nutrition into the same daily view."
        HealthConnectAvailability.ProviderUpdateRequired ->
            "Install or update Health Connect before sharing health data with Calbank."
        HealthConnectAvailability.Checking ->
            "Checking whether Health Connect is available on this device."
        HealthConnectAvailability.Unsupported ->
            "This device does not support Health Connect. You can continue and enter your details manually."
        HealthConnectAvailability.Error ->
            "Health Connect could not be checked. You can continue now and connect later from Body & Health."
    }
}
