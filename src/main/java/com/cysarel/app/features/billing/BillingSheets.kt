/*
 * Builds the membership screen and the two billing paywall sheets for the app's root modal.
 * MembershipSheet reads three optional runtimes from CalbankAppRuntime and collects their state
 * flows. When an access runtime and owner id both exist, it starts a manual access refresh, then
 * lays out header, plan/usage, linked email and manage cards from the collected state. Button
 * actions launch suspend helpers on a coroutine scope tied to this composition, so they are
 * cancelled when the sheet leaves it. Both paywall sheets show a fixed not-available message whose
 * Close button dismisses the root modal, and membershipUsagePresentation turns a server quota into
 * display text, a progress fraction and accessibility text.
 */
package com.cysarel.app.features.billing

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.cysarel.app.app.lifecycle.LinkedEmailVerificationRuntimeState
import com.cysarel.app.app.navigation.RootModalRoute
import com.cysarel.app.app.runtime.CalbankAppRuntime
import com.cysarel.app.core.designsystem.CalbankGroupedCard
import com.cysarel.app.core.designsystem.CalbankGroupedRow
import com.cysarel.app.core.designsystem.CalbankIcons
import com.cysarel.app.core.designsystem.CalbankShapes
import com.cysarel.app.core.designsystem.CalbankSpacing
import com.cysarel.app.core.designsystem.CalbankTypeScale
import com.cysarel.app.domain.access.AccessSnapshotRefreshTrigger
import com.cysarel.app.domain.access.AccessSnapshotRuntimeState
import com.cysarel.app.domain.access.MembershipPlanTier
import com.cysarel.app.domain.access.ServerQuotaState
import com.cysarel.app.domain.access.lastKnownSnapshot
import com.cysarel.app.domain.access.membershipPlanLabel
import com.cysarel.app.domain.access.membershipPlanTier
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import kotlin.math.roundToInt
import kotlinx.coroutines.launch
import androidx.compose.foundation.layout.RowScope

/**
 * Key for the quota entry in the snapshot's quotas map; only this one resource is shown as daily
 * usage.
 */
private const val FOOD_ANALYSIS_RESOURCE = "food_analysis"

@Composable
fun MembershipSheet(
    runtime: CalbankAppRuntime,
    modifier: Modifier = Modifier,
) {
    // Each runtime below can be null, for example when there is no authenticated sync runtime; the
    // matching state value is then null and the cards render their loading or unavailable forms.
    val accessSnapshotRuntime = runtime.authenticatedRemoteSyncRuntime?.accessSnapshotRuntime
    val accessSnapshotState = accessSnapshotRuntime?.state?.collectAsStateWithLifecycle()?.value
    val linkedEmailRuntime = runtime.authenticatedRemoteSyncRuntime?.linkedEmailRuntime
    val linkedEmailState = linkedEmailRuntime?.state?.collectAsStateWithLifecycle()?.value
    val linkedEmailVerificationRuntime = runtime.authenticatedLinkedEmailVerificationRuntime
    val linkedEmailVerificationState = linkedEmailVerificationRuntime?.state?.collectAsStateWithLifecycle()?.value
    // Stays null unless the verification state is Active, which keeps the verification sheet below
    // hidden in every other state.
    val session = (linkedEmailVerificationState as? LinkedEmailVerificationRuntimeState.Active)?.session
    val ownerUserId = runtime.authSessionRuntime?.persistedOwnerUserId
    val scope = rememberCoroutineScope()
    // Keyed on the runtime and owner id, so the refresh runs on entry and runs again, cancelling
    // the previous run, when either changes; with either one null nothing is fetched and the usage
    // row keeps showing Loading.
    LaunchedEffect(accessSnapshotRuntime, ownerUserId) {
        val ownerId = ownerUserId
        if (accessSnapshotRuntime != null && ownerId != null) {
            accessSnapshotRuntime.refresh(
                ownerUserId = ownerId,
                trigger = AccessSnapshotRefreshTrigger.Manual,
                now = Instant.now(),
            )
        }
    }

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
        MembershipHeader()
        MembershipPlanAndUsageCard(accessSnapshotState)
        // Each action launches on the composition scope rather than blocking the click, because
        // the helpers it calls are suspend functions.
        LinkedEmailMembershipSection(
            presentation = linkedEmailState.toMembershipPresentation(),
            onAddEmail = {
                scope.launch {
                    beginEmailVerification(linkedEmailVerificationRuntime)
                }
            },
            onRetry = { userId ->
                scope.launch {
                    refreshLinkedEmail(linkedEmailRuntime, userId)
                }
            },
        )
        // The label and the tier are both read from the same snapshot state, so the button text
        // and the chosen route stay consistent with each other.
        MembershipManagementCard(
            planLabel = accessSnapshotState.membershipPlanLabel(),
            onManage = {
                val route = when (accessSnapshotState.membershipPlanTier()) {
                    MembershipPlanTier.ProMax -> RootModalRoute.BillingPaywallProMax
                    MembershipPlanTier.Free,
                    MembershipPlanTier.Pro,
                    MembershipPlanTier.Unavailable,
                    -> RootModalRoute.BillingPaywallStandard
                }
                runtime.rootModalCoordinator.present(route)
            },
        )
    }

    // All three checks are needed: a null runtime leaves the callbacks nothing to call, and an
    // Active session with isPresented false stays hidden.
    if (linkedEmailVerificationRuntime != null && session != null && session.isPresented) {
        LinkedEmailVerificationSheet(
            session = session,
            onRequestVerification = {
                scope.launch {
                    requestVerification(linkedEmailVerificationRuntime)
                }
            },
            onCodeChanged = { code ->
                scope.launch {
                    editVerificationCode(linkedEmailVerificationRuntime, code)
                }
            },
            onEmailChanged = { email ->
                scope.launch {
                    editEmailAddress(linkedEmailVerificationRuntime, email)
                }
            },
            onReturnToEmailEntry = {
                scope.launch {
                    returnToEmailEntry(linkedEmailVerificationRuntime)
                }
            },
            onConfirmVerification = {
                scope.launch {
                    confirmVerification(linkedEmailVerificationRuntime)
                }
            },
            onDismiss = {
                scope.launch {
                    closeEmailVerification(linkedEmailVerificationRuntime)
                }
            },
        )
    }
}

@Composable
fun StandardBillingPaywallSheet(
    runtime: CalbankAppRuntime,
    modifier: Modifier = Modifier,
) {
    // The text is fixed and no purchase flow is started here; Close only dismisses the current
    // root modal.
    BillingUnavailableSheet(
        title = "Pro",
        description = "Plans and purchases are not available on Android yet. Your current membership remains unchanged.",
        onClose = runtime.rootModalCoordinator::dismiss,
        modifier = modifier,
    )
}

@Composable
fun ProMaxBillingPaywallSheet(
    runtime: CalbankAppRuntime,
    modifier: Modifier = Modifier,
) {
    // Same layout as the standard paywall, differing only in title and description.
    BillingUnavailableSheet(
        title = "Pro Max",
        description = "Pro Max purchases are not available on Android yet. Your current membership remains unchanged.",
        onClose = runtime.rootModalCoordinator::dismiss,
        modifier = modifier,
    )
}

@Composable
private fun MembershipHeader() {
    Text(
        text = "Membership",
        style = CalbankTypeScale.title2.style,
        fontWeight = FontWeight.Bold,
    )
}

/**
 * Snapshot-driven plan and usage card; a null state is accepted and handled through the nullable
 * extension calls.
 */
@Composable
private fun MembershipPlanAndUsageCard(state: AccessSnapshotRuntimeState?) {
    val snapshot = state.lastKnownSnapshot()
    // Null when there is no snapshot yet or when the snapshot has no entry for this resource, and
    // the two cases are told apart below.
    val quota = snapshot?.quotas?.get(FOOD_ANALYSIS_RESOURCE)
    MembershipSectionCard(
        title = "Plan & Usage",
        footer = quota?.resetAt?.let { resetAt -> "Reset ${formatMembershipReset(resetAt)}" },
    ) {
        MembershipSummaryRow(
            icon = CalbankIcons.Outlined.starOutline,
            title = "Plan",
            value = state.membershipPlanLabel(),
        )
        HorizontalDivider(
            modifier = Modifier.padding(horizontal = 16.dp),
            color = MaterialTheme.colorScheme.outlineVariant,
        )
        // Three outcomes: a quota shows the progress row, a snapshot without this quota shows
        // "Unavailable", and no snapshot at all shows "Loading".
        if (quota != null) {
            MembershipUsageRow(quota)
        } else {
            MembershipSummaryRow(
                icon = CalbankIcons.Outlined.localDining,
                title = "Usage",
                value = if (snapshot != null) "Unavailable" else "Loading",
            )
        }
    }
}

@Composable
private fun MembershipManagementCard(
    planLabel: String,
    onManage: () -> Unit,
) {
    // Decides the icon, button text and footer from the display label, compared
    // case-insensitively, so "FREE" and "free" both count as free.
    val isFree = planLabel.equals("Free", ignoreCase = true)
    MembershipSectionCard(
        title = "Manage",
        footer = if (isFree) {
            "Review membership options or restore a past purchase from the subscription center."
        } else {
            "Manage billing, renewal, or support from the subscription center."
        },
    ) {
        // The whole row is clickable with the Button role, so accessibility services announce it
        // as a button.
        CalbankGroupedRow(
            modifier = Modifier.clickable(
                role = Role.Button,
                onClick = onManage,
            ),
        ) {
            Icon(
                imageVector = if (isFree) CalbankIcons.Outlined.manageAccounts else CalbankIcons.Outlined.creditCard,
                contentDescription = null,
                tint = MaterialTheme.colorScheme.primary,
            )
            Text(
                text = if (isFree) "Open Subscription Center" else "Manage Subscription",
                modifier = Modifier.weight(1f),
                color = MaterialTheme.colorScheme.onSurface,
            )
            Icon(
                imageVector = CalbankIcons.AutoMirrored.Filled.ArrowForward,
                contentDescription = null,
                tint = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }
}

/**
 * Shared section layout: a small title above a grouped card, then an optional footnote that is
 * dropped when footer is null.
 */
@Composable
private fun MembershipSectionCard(
    title: String,
    footer: String? = null,
    content: @Composable () -> Unit,
) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(
            text = title,
            style = CalbankTypeScale.subheadline.style,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontWeight = FontWeight.SemiBold,
        )
        CalbankGroupedCard(
            contentPadding = PaddingValues(vertical = 6.dp),
        ) {
            content()
        }
        footer?.let {
            Text(
                text = it,
                modifier = Modifier.padding(horizontal = 4.dp),
                style = CalbankTypeScale.footnote.style,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }
}

/**
 * Single icon, title and trailing value row; the title takes the leftover width so the value stays
 * right-aligned.
 */
@Composable
private fun MembershipSummaryRow(
    icon: ImageVector,
    title: String,
    value: String,
) {
    CalbankGroupedRow {
        Icon(
            imageVector = icon,
            contentDescription = null,
            tint = MaterialTheme.colorScheme.primary,
        )
        Text(
            text = title,
            modifier = Modifier.weight(1f),
            color = MaterialTheme.colorScheme.onSurface,
        )
        Text(
            text = value,
            style = CalbankTypeScale.callout.style,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontWeight = FontWeight.Medium,
        )
    }
}

@Composable
private fun MembershipUsageRow(quota: ServerQuotaState) {
    // Only value and progress are read here; the progress bar appears only when the presentation
    // carries a fraction.
    val presentation = membershipUsagePresentation(quota)
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(
                imageVector = CalbankIcons.Outlined.localDining,
                contentDescription = null,
                tint = MaterialTheme.colorScheme.primary,
            )
            Text(
                text = "Daily Quota",
                modifier = Modifier.weight(1f),
                color = MaterialTheme.colorScheme.onSurface,
            )
            Text(
                text = presentation.value,
                style = CalbankTypeScale.callout.style,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontWeight = FontWeight.SemiBold,
            )
        }
        presentation.progress?.let { progress ->
            LinearProgressIndicator(
                progress = { progress },
                modifier = Modifier.fillMaxWidth(),
            )
        }
    }
}

/**
 * Uses the same padding and top inset as MembershipSheet so both render alike inside the modal
 * sheet.
 */
@Composable
private fun BillingUnavailableSheet(
    title: String,
    description: String,
    modifier: Modifier,
    onClose: () -> Unit,
) {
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
        Text(
            text = title,
            style = CalbankTypeScale.title2.style,
            fontWeight = FontWeight.Bold,
        )
        CalbankGroupedCard(
            contentPadding = PaddingValues(CalbankSpacing.section),
        ) {
            Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                Icon(
                    imageVector = CalbankIcons.Outlined.restore,
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.primary,
                )
                Text(
                    text = description,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        }
        Button(
            onClick = onClose,
            modifier = Modifier.fillMaxWidth(),
            shape = CalbankShapes.continuousCapsule,
        ) {
            Text(text = "Close")
        }
    }
}

/**
 * Unlimited wins over any counts and shows a full bar. Otherwise progress is the remaining share
 * of the limit: remaining 3 of limit 10 gives 0.3 and "30%". With remaining 15 and limit 10 the
 * fraction is clamped to 1 and shows "100%". A null or zero limit gives "Unavailable" without a
 * bar but keeps the remaining count in the accessibility text, and a null remaining gives "Usage
 * unavailable".
 */
internal fun membershipUsagePresentation(quota: ServerQuotaState): MembershipUsagePresentation {
    if (quota.isUnlimited) {
        return MembershipUsagePresentation(
            value = "Unlimited",
            progress = 1f,
            accessibilityValue = "Unlimited",
        )
    }
    val remaining = quota.remaining
    if (remaining != null) {
        // A limit of zero or below is treated as absent, which keeps the division below from
        // dividing by zero.
        val limit = quota.limit?.takeIf { it > 0 }
        if (limit != null) {
            // Clamping also covers a negative remaining, which becomes 0 and "0%".
            val progress = (remaining.toFloat() / limit.toFloat()).coerceIn(0f, 1f)
            // Rounds to the nearest whole percent, with halves rounded up: remaining 2 of 3 gives
            // 0.667, so 66.67 becomes "67%".
            val percent = (progress * 100f).roundToInt()
            return MembershipUsagePresentation(
                value = "$percent%",
                progress = progress,
                accessibilityValue = "$percent% remaining, $remaining of $limit remaining",
            )
        }
        return MembershipUsagePresentation(
            value = "Unavailable",
            progress = null,
            accessibilityValue = "$remaining remaining",
        )
    }
    return MembershipUsagePresentation(
        value = "Unavailable",
        progress = null,
        accessibilityValue = "Usage unavailable",
    )
}

/**
 * Formats in the device's default time zone, and month abbreviations follow the default locale
 * because ofPattern is called without an explicit locale. A new formatter is built on each call.
 */
private fun formatMembershipReset(resetAt: Instant): String {
    return DateTimeFormatter.ofPattern("MMM d, HH:mm")
        .withZone(ZoneId.systemDefault())
        .format(resetAt)
}

/**
 * Reusable RowScope content lambda that renders a plain "Done" label inside a button or another
 * row-based slot.
 */
internal val doneButtonText: @Composable RowScope.() -> Unit = {
    Text("Done")
}
