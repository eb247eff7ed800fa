/*
 * Turns the linked-email runtime state into a hide-or-show presentation, then draws the "Linked
 * Emails" card from it, with a loading row, one row per email, an optional retry row and an "Add
 * email" row. It also draws a modal bottom sheet for a two-step verification flow. The first step
 * asks for an email address and the second asks for a code, with a resend countdown driven by a
 * clock that ticks once per second. The sheet passes every user action straight to its callbacks,
 * and it blocks dismissal and input while `session.isSubmitting` is true. Small composable lambdas
 * for icons, labels and an error row are also exposed for use elsewhere.
 */
package com.cysarel.app.features.billing

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.cysarel.app.core.designsystem.CalbankIcons
import com.cysarel.app.core.designsystem.CalbankTypeScale
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CheckCircle
import androidx.compose.material.icons.outlined.Email
import androidx.compose.material.icons.outlined.Refresh
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetValue
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.TextButton
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import com.cysarel.app.app.lifecycle.LinkedEmailRuntimeState
import com.cysarel.app.core.designsystem.CalbankGroupedCard
import com.cysarel.app.core.designsystem.CalbankGroupedRow
import com.cysarel.app.core.designsystem.CalbankShapes
import com.cysarel.app.domain.profile.LinkedEmailAvailability
import com.cysarel.app.domain.profile.LinkedEmailVerificationFailure
import com.cysarel.app.domain.profile.LinkedEmailVerificationSession
import com.cysarel.app.domain.profile.LinkedEmailVerificationStep
import java.time.Instant
import java.util.UUID
import kotlinx.coroutines.delay

/**
 * Small 20dp spinner with a thin stroke, sized to sit inline in a row.
 */
internal val linkedEmailProgressIndicator: @Composable () -> Unit = {
    CircularProgressIndicator(
        modifier = Modifier.size(20.dp),
        strokeWidth = 2.dp,
    )
}

internal val linkedEmailLinkIcon: @Composable () -> Unit = {
    Icon(
        CalbankIcons.Outlined.link,
        contentDescription = null,
        tint = MaterialTheme.colorScheme.onSurfaceVariant
    )
}

/**
 * Error row content drawn inside a RowScope, so the caller supplies the row and its click
 * handling. The icon is decorative and the text carries the meaning.
 */
internal val linkedEmailErrorRow: @Composable RowScope.() -> Unit = {
    Icon(
        CalbankIcons.Outlined.refresh,
        contentDescription = null,
        modifier = Modifier.size(24.dp),
        tint = MaterialTheme.colorScheme.onSurfaceVariant,
    )
    Column(
        verticalArrangement = Arrangement.spacedBy(2.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Text("Try Again", color = MaterialTheme.colorScheme.onSurface)
        // The polite live region makes accessibility services announce this message when it
        // appears, without interrupting speech already in progress.
        Text(
            "We couldn't load your linked emails.",
            style = CalbankTypeScale.footnote.style,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            modifier = Modifier.semantics { liveRegion = LiveRegionMode.Polite }
        )
    }
}

internal val linkedEmailAddRow: @Composable RowScope.() -> Unit = {
    Icon(
        CalbankIcons.Outlined.add,
        contentDescription = null,
        tint = MaterialTheme.colorScheme.onSurfaceVariant
    )
    Text("Add Email", color = MaterialTheme.colorScheme.onSurface)
}

internal val linkedEmailCloseButtonText: @Composable RowScope.() -> Unit = {
    Text("Close")
}

internal val linkedEmailTitleText: @Composable () -> Unit = {
    Text("Email")
}

internal val linkedEmailVerificationCodeText: @Composable () -> Unit = {
    Text("Verification code")
}

internal val linkedEmailDifferentEmailButtonText: @Composable RowScope.() -> Unit = {
    Text("Use a different email")
}

/**
 * A null state and SignedOut both hide the section. Loading, Ready and Failed also hide it when
 * their list reports Unavailable; otherwise they show it. Loading and Failed fall back to the
 * `lastKnown` list, and a missing list becomes an empty one. Example: Failed with lastKnown = null
 * gives Visible(emails = [], isLoading = false, canRetry = true), so the card shows only the retry
 * and add rows.
 */
internal fun LinkedEmailRuntimeState?.toMembershipPresentation(): LinkedEmailMembershipPresentation {
    return when (this) {
        null,
        LinkedEmailRuntimeState.SignedOut,
        -> LinkedEmailMembershipPresentation.Hidden
        is LinkedEmailRuntimeState.Loading ->
            if (lastKnown?.availability == LinkedEmailAvailability.Unavailable) {
                LinkedEmailMembershipPresentation.Hidden
            } else {
                LinkedEmailMembershipPresentation.Visible(
                    ownerUserId = ownerUserId,
                    emails = lastKnown?.emails.orEmpty(),
                    isLoading = true,
                    canRetry = false,
                )
            }
        is LinkedEmailRuntimeState.Ready ->
            if (list.availability == LinkedEmailAvailability.Unavailable) {
                LinkedEmailMembershipPresentation.Hidden
            } else {
                LinkedEmailMembershipPresentation.Visible(
                    ownerUserId = ownerUserId,
                    emails = list.emails,
                    isLoading = false,
                    canRetry = false,
                )
            }
        is LinkedEmailRuntimeState.Failed ->
            if (lastKnown?.availability == LinkedEmailAvailability.Unavailable) {
                LinkedEmailMembershipPresentation.Hidden
            } else {
                LinkedEmailMembershipPresentation.Visible(
                    ownerUserId = ownerUserId,
                    emails = lastKnown?.emails.orEmpty(),
                    isLoading = false,
                    canRetry = true,
                )
            }
    }
}

/**
 * Emits nothing for Hidden. For Visible, the card rows appear in this order: loading row, email
 * rows, retry row, add row.
 */
@Composable
internal fun LinkedEmailMembershipSection(
    presentation: LinkedEmailMembershipPresentation,
    onAddEmail: () -> Unit,
    onRetry: (UUID) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Returns early from the composable, so a Hidden presentation leaves no layout space.
    val visible = presentation as? LinkedEmailMembershipPresentation.Visible ?: return

    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Text(
            text = "Linked Emails",
            style = CalbankTypeScale.subheadline.style,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontWeight = FontWeight.SemiBold,
        )
        CalbankGroupedCard {
            Column {
                // The spinner row appears only when there is nothing else to show. Example:
                // isLoading = true with two stale emails shows those two emails and no spinner.
                if (visible.isLoading && visible.emails.isEmpty()) {
                    LinkedEmailStatusRow(
                        icon = {
                            CircularProgressIndicator(
                                modifier = Modifier.size(20.dp),
                                strokeWidth = 2.dp,
                            )
                        },
                        text = "Loading linked emails",
                    )
                    LinkedEmailDivider()
                }

                // Every email row is followed by a divider. This stays correct because the add row
                // always comes after it, so no divider ends the card.
                visible.emails.forEach { email ->
                    LinkedEmailStatusRow(
                        icon = {
                            Icon(
                                imageVector = Icons.Outlined.CheckCircle,
                                contentDescription = null,
                                tint = MaterialTheme.colorScheme.primary,
                                modifier = Modifier.size(20.dp),
                            )
                        },
                        text = email,
                    )
                    LinkedEmailDivider()
                }

                // Only a Failed state sets canRetry. The click hands back the owner's id, so the
                // caller retries for the account that failed.
                if (visible.canRetry) {
                    CalbankGroupedRow(
                        modifier = Modifier.clickable(role = Role.Button) {
                            onRetry(visible.ownerUserId)
                        },
                    ) {
                        Icon(
                            imageVector = Icons.Outlined.Refresh,
                            contentDescription = null,
                            tint = MaterialTheme.colorScheme.primary,
                            modifier = Modifier.size(20.dp),
                        )
                        Text(text = "Try again")
                    }
                    LinkedEmailDivider()
                }

                // The add row is drawn in every visible state, including loading and failure.
                CalbankGroupedRow(
                    modifier = Modifier.clickable(role = Role.Button, onClick = onAddEmail),
                ) {
                    Icon(
                        imageVector = Icons.Outlined.Email,
                        contentDescription = null,
                        tint = MaterialTheme.colorScheme.primary,
                        modifier = Modifier.size(20.dp),
                    )
                    Text(text = "Add email")
                }
            }
        }

        // Footnote outside the card that says which addresses can be linked.
        Text(
            text = "Use the email from your Kickstarter pledge or a Calbank invitation.",
            modifier = Modifier.padding(horizontal = 4.dp),
            style = CalbankTypeScale.footnote.style,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}

/**
 * Shared row layout: a caller-supplied icon, then the text in the onSurface color.
 */
@Composable
private fun LinkedEmailStatusRow(
    icon: @Composable () -> Unit,
    text: String,
) {
    CalbankGroupedRow {
        icon()
        Text(text = text, color = MaterialTheme.colorScheme.onSurface)
    }
}

/**
 * Divider inset 16dp on each side so it lines up with the row content.
 */
@Composable
private fun LinkedEmailDivider() {
    HorizontalDivider(
        modifier = Modifier.padding(horizontal = 16.dp),
        color = MaterialTheme.colorScheme.outlineVariant,
    )
}

/**
 * Shows the verification flow in a modal sheet. It keeps no state of its own beyond the clock:
 * every field change and button press goes to a callback, and the sheet redraws from the next
 * `session`.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LinkedEmailVerificationSheet(
    session: LinkedEmailVerificationSession,
    onDismiss: () -> Unit,
    onEmailChanged: (String) -> Unit,
    onCodeChanged: (String) -> Unit,
    onRequestVerification: () -> Unit,
    onConfirmVerification: () -> Unit,
    onReturnToEmailEntry: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Ticks once per second until the resend cooldown has passed.
    val now by produceState(
        initialValue = Instant.now(),
        key1 = session.resendAvailableAt,
    ) {
        // The target is read once per run. Because `resendAvailableAt` is the producer key, a new
        // target cancels this loop and starts a fresh one.
        val resendAt = session.resendAvailableAt
        // The check tests the value from the previous tick, so the loop keeps going until a stored
        // reading reaches the target. Example: a target 30s ahead takes about 30 one-second ticks.
        // A null target skips the loop.
        while (resendAt != null && value.isBefore(resendAt)) {
            value = Instant.now()
            delay(1_000)
        }
        // Final refresh, so `now` is current once the loop ends or when the target is null.
        value = Instant.now()
    }
    // The result is recomputed on every tick. CodeVerificationStep treats exactly 0 as "resend
    // allowed".
    val resendRemainingSeconds = session.resendRemainingSeconds(now)

    // The sheet state keeps the first confirmValueChange lambda. Reading the flag through
    // rememberUpdatedState gives that lambda the current value rather than the value from the
    // first composition.
    val isSubmitting by rememberUpdatedState(session.isSubmitting)
    // Vetoes any move to Hidden while a request is in flight, which blocks swipe-down dismissal;
    // other sheet moves are still allowed.
    val sheetState = rememberModalBottomSheetState(
        confirmValueChange = { it != SheetValue.Hidden || !isSubmitting },
    )
    // Outside taps and back presses also go through this guard, so they do nothing while
    // submitting.
    ModalBottomSheet(
        onDismissRequest = {
            if (!session.isSubmitting) {
                onDismiss()
            }
        },
        shape = CalbankShapes.continuousModalSheet,
        sheetState = sheetState,
    ) {
        // The width is capped at 640dp for wide screens. Scrolling lets the content grow taller
        // than the sheet, and because the padding comes after verticalScroll it scrolls with the
        // content.
        Column(
            modifier = modifier
                .fillMaxWidth()
                .widthIn(max = 640.dp)
                .verticalScroll(rememberScrollState())
                .padding(
                    start = 20.dp,
                    end = 20.dp,
                    bottom = 32.dp,
                ),
            verticalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = when (session.step) {
                        LinkedEmailVerificationStep.Email -> "Add Email"
                        LinkedEmailVerificationStep.Code -> "Enter Verification Code"
                    },
                    style = CalbankTypeScale.title3.style,
                    fontWeight = FontWeight.Bold,
                )
                // Cancel calls onDismiss directly, so disabling it while submitting matches the
                // guards above.
                TextButton(
                    onClick = onDismiss,
                    enabled = !session.isSubmitting,
                ) {
                    Text("Cancel")
                }
            }

            // The session's step alone picks the body. Both steps share onRequestVerification,
            // which serves as the first request and as the resend.
            when (session.step) {
                LinkedEmailVerificationStep.Email -> EmailVerificationStep(
                    session = session,
                    onEmailChanged = onEmailChanged,
                    onRequestVerification = onRequestVerification,
                )
                LinkedEmailVerificationStep.Code -> CodeVerificationStep(
                    session = session,
                    resendRemainingSeconds = resendRemainingSeconds,
                    onCodeChanged = onCodeChanged,
                    onRequestVerification = onRequestVerification,
                    onConfirmVerification = onConfirmVerification,
                    onReturnToEmailEntry = onReturnToEmailEntry,
                )
            }
        }
    }
}

/**
 * First step: an email field and a Continue button that calls onRequestVerification.
 */
@Composable
private fun EmailVerificationStep(
    session: LinkedEmailVerificationSession,
    onEmailChanged: (String) -> Unit,
    onRequestVerification: () -> Unit,
) {
    Text(
        text = "Enter an email you want to link to this account.",
        style = CalbankTypeScale.callout.style,
    )
    // Only RequestFailed marks the field as an error, but the supporting text shows the message
    // for any failure the session holds.
    OutlinedTextField(
        value = session.email,
        onValueChange = onEmailChanged,
        modifier = Modifier.fillMaxWidth(),
        enabled = !session.isSubmitting,
        label = { Text("Email") },
        isError = session.failure == LinkedEmailVerificationFailure.RequestFailed,
        supportingText = { VerificationFailureText(session.failure) },
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
        singleLine = true,
    )
    // canRequestVerification comes from the session. The button also stays disabled while a
    // request is submitting.
    Button(
        onClick = onRequestVerification,
        modifier = Modifier.fillMaxWidth(),
        enabled = session.canRequestVerification && !session.isSubmitting,
        shape = CalbankShapes.continuousCapsule,
    ) {
        Text(if (session.isSubmitting) "Continuing…" else "Continue")
    }
}

/**
 * Second step: code entry, confirmation, a resend button gated by the countdown, and a way back to
 * email entry.
 */
@Composable
private fun CodeVerificationStep(
    session: LinkedEmailVerificationSession,
    resendRemainingSeconds: Long,
    onCodeChanged: (String) -> Unit,
    onRequestVerification: () -> Unit,
    onConfirmVerification: () -> Unit,
    onReturnToEmailEntry: () -> Unit,
) {
    Text(
        text = "Enter the six-digit code if you receive one.",
        style = CalbankTypeScale.callout.style,
    )
    // Shows `normalizedEmail` rather than the raw input, so the user sees the address the code was
    // sent for.
    Text(
        text = session.normalizedEmail,
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        style = CalbankTypeScale.footnote.style,
    )
    // The NumberPassword keyboard offers digits only. Only InvalidOrExpiredCode marks this field
    // as an error.
    OutlinedTextField(
        value = session.code,
        onValueChange = onCodeChanged,
        modifier = Modifier.fillMaxWidth(),
        enabled = !session.isSubmitting,
        label = { Text("Verification code") },
        isError = session.failure == LinkedEmailVerificationFailure.InvalidOrExpiredCode,
        supportingText = { VerificationFailureText(session.failure) },
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
        singleLine = true,
    )
    Button(
        onClick = onConfirmVerification,
        modifier = Modifier.fillMaxWidth(),
        enabled = session.canConfirm && !session.isSubmitting,
        shape = CalbankShapes.continuousCapsule,
    ) {
        Text(if (session.isSubmitting) "Confirming…" else "Confirm")
    }
    // Resend is enabled only at exactly 0 remaining seconds and when nothing is submitting.
    OutlinedButton(
        onClick = onRequestVerification,
        modifier = Modifier.fillMaxWidth(),
        enabled = resendRemainingSeconds == 0L && !session.isSubmitting,
        shape = CalbankShapes.continuousCapsule,
    ) {
        // Example: 12 seconds left gives "Request another code in 12s" on a disabled button; at 0
        // the label drops the countdown.
        Text(
            if (resendRemainingSeconds == 0L) {
                "Request another code"
            } else {
                "Request another code in ${resendRemainingSeconds}s"
            },
        )
    }
    // Calls onReturnToEmailEntry; what is kept from the session is up to the caller.
    TextButton(
        onClick = onReturnToEmailEntry,
        enabled = !session.isSubmitting,
    ) {
        Text("Use another email")
    }
}

/**
 * Maps each failure to a fixed message. The `when` covers every case, including null.
 */
@Composable
private fun VerificationFailureText(failure: LinkedEmailVerificationFailure?) {
    val message = when (failure) {
        LinkedEmailVerificationFailure.RequestFailed -> "We couldn't continue. Please try again."
        LinkedEmailVerificationFailure.InvalidOrExpiredCode -> "This code is invalid or has expired."
        LinkedEmailVerificationFailure.ConfirmationUnavailable -> "Email linking is unavailable right now."
        LinkedEmailVerificationFailure.ConfirmationFailed -> "We couldn't confirm this code. Please try again."
        null -> null
    } ?: return
    // Error-colored text with a polite live region, so a new failure is announced when it appears.
    Text(
        text = message,
        modifier = Modifier.semantics { liveRegion = LiveRegionMode.Polite },
        color = MaterialTheme.colorScheme.error,
    )
}
