/*
 * Renders the Body & Health sheet. It checks the auth session and the profile store state, then
 * shows editable body details and a Health Connect card. BodyHealthSheet collects the runtime's
 * state flows, asks the Health Connect store to refresh its platform state, and picks either a
 * message or the full content. AuthenticatedBodyHealthContent owns which dialog is visible and
 * launches saves through saveBirthdayAndHidePicker and saveBodyHealthField, handing them the
 * MutableState holders so a successful save can close its dialog. HealthConnectSection derives a
 * header action and a busy flag from HealthConnectRuntimeState and routes switches and buttons to
 * runtime calls, while the top-level label functions turn raw profile values into display text.
 */
package com.cysarel.app.features.profile

import android.os.SystemClock
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalLocale
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.cysarel.app.app.runtime.CalbankAppRuntime
import com.cysarel.app.core.designsystem.CalbankGroupedCard
import com.cysarel.app.core.designsystem.CalbankIcons
import com.cysarel.app.core.designsystem.CalbankShapes
import com.cysarel.app.core.designsystem.CalbankSpacing
import com.cysarel.app.core.designsystem.CalbankTypeScale
import com.cysarel.app.domain.auth.LocalAuthSessionState
import com.cysarel.app.domain.health.HealthConnectAvailability
import com.cysarel.app.domain.health.HealthConnectConnectionStatus
import com.cysarel.app.domain.health.HealthConnectContract
import com.cysarel.app.domain.health.HealthConnectRuntimeState
import com.cysarel.app.domain.profile.LocalProfile
import com.cysarel.app.features.entry.AppEntryCaller
import com.cysarel.app.shared.ui.HealthConnectAppIcon
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle

/**
 * Lower bound for how long the sync icon keeps spinning after a tap. If the refresh callback
 * arrives 120 ms after the tap, the section waits 330 ms more, so the spinner shows for 450 ms in
 * total.
 */
private const val MinimumSyncIndicatorDurationMs = 450L

/**
 * Each collected state is null when the runtime lacks the matching runtime or store. A missing
 * session or profile state falls through to a message, and a missing Health Connect store falls
 * back to HealthConnectRuntimeState.initial.
 */
@Composable
fun BodyHealthSheet(
    runtime: CalbankAppRuntime,
    modifier: Modifier = Modifier,
) {
    // With the safe-call chain, a null authSessionRuntime gives a null session, which is then
    // treated as signed out below.
    val sessionState = runtime.authSessionRuntime?.state?.collectAsStateWithLifecycle()?.value
    val profileStore = runtime.authenticatedProfileStore
    val profileState = profileStore?.state?.collectAsStateWithLifecycle()?.value
    val healthConnectState = runtime.healthConnectStore?.state?.collectAsStateWithLifecycle()?.value
        ?: HealthConnectRuntimeState.initial
    // Keyed on the store instance, so the refresh runs on first composition and again only if the
    // runtime hands over a different store. It is declared before the early return, so it also
    // runs while the user is signed out.
    LaunchedEffect(runtime.healthConnectStore) {
        runtime.healthConnectStore?.refreshPlatformState()
    }

    // Every session state other than Authenticated, including null, shows only the sign-in
    // message.
    if (sessionState !is LocalAuthSessionState.Authenticated) {
        BodyHealthMessage(
            text = "Sign in to view Body & Health.",
            modifier = modifier,
        )
        return
    }

    // Binding the state to a local lets the Ready branch smart-cast and read its profile. The when
    // covers every case, including null.
    when (val state = profileState) {
        is AuthenticatedProfileState.Ready ->
            AuthenticatedBodyHealthContent(
                runtime = runtime,
                store = profileStore,
                profile = state.profile,
                state = healthConnectState,
                modifier = modifier,
            )

        // Initial and Loading share the loading text, so the user sees no difference between them.
        AuthenticatedProfileState.Initial,
        is AuthenticatedProfileState.Loading ->
            BodyHealthMessage("Loading Body & Health…", modifier)

        is AuthenticatedProfileState.Missing ->
            BodyHealthMessage(
                text = "Complete Profile setup before viewing body details.",
                modifier = modifier,
                title = "Profile setup required",
            )

        // Null means the runtime has no authenticated profile store, and it is handled the same as
        // SignedOut.
        AuthenticatedProfileState.SignedOut,
        null ->
            BodyHealthMessage("Body & Health is unavailable.", modifier)
    }
}

/**
 * Uses the same padding as the authenticated content column, so a message sits at the same top
 * inset below the sheet handle. The bold title is drawn only when one is given.
 */
@Composable
private fun BodyHealthMessage(
    text: String,
    modifier: Modifier,
    title: String? = null,
) {
    Column(
        modifier = modifier.padding(
            start = CalbankSpacing.card,
            top = CalbankSpacing.card + CalbankSpacing.modalSheetTopInset,
            end = CalbankSpacing.card,
            bottom = CalbankSpacing.card,
        ),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        title?.let {
            Text(
                text = it,
                style = CalbankTypeScale.title2.style,
                fontWeight = FontWeight.Bold,
            )
        }
        Text(
            text = text,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}

/**
 * Owns the dialog visibility state and the latest Health Connect action message, and wires row
 * taps to either the date picker or the text edit dialog.
 */
@Composable
private fun AuthenticatedBodyHealthContent(
    runtime: CalbankAppRuntime,
    store: AuthenticatedProfileStore?,
    profile: LocalProfile,
    state: HealthConnectRuntimeState,
    modifier: Modifier,
) {
    val scope = rememberCoroutineScope()
    // Kept here rather than in HealthConnectSection and passed down with a setter, so the section
    // only displays it and reports new messages upward.
    var actionMessage by remember { mutableStateOf<String?>(null) }
    // Held as MutableState objects rather than only as delegates, so the save helpers can receive
    // the holder itself and close the dialog by writing to it after they finish.
    val editFieldState = remember { mutableStateOf<BodyHealthEditField?>(null) }
    val showBirthdayPickerState = remember { mutableStateOf(false) }
    var editField by editFieldState
    var showBirthdayPicker by showBirthdayPickerState
    // The picker stays open until the birthday is saved. The launched save is tied to this
    // composable's scope and is cancelled if the content leaves composition.
    if (showBirthdayPicker) {
        // If the profile store is null, the launched block returns early, nothing is saved and the
        // picker stays open.
        BodyHealthBirthdayPickerDialog(
            initialBirthday = profile.birthday,
            onDismiss = { showBirthdayPicker = false },
            onSave = { birthday ->
                scope.launch {
                    saveBirthdayAndHidePicker(
                        store = store ?: return@launch,
                        birthday = birthday,
                        isBirthdayPickerVisible = showBirthdayPickerState,
                    )
                }
            },
        )
    }
    // A non-null editField shows the dialog. It is cleared only on dismiss or when the field is
    // saved.
    editField?.let { field ->
        BodyHealthEditDialog(
            field = field,
            currentValue = field.currentValue(profile),
            onDismiss = { editField = null },
            onSave = { value ->
                scope.launch { saveBodyHealthField(field, store ?: return@launch, value, editFieldState) }
            },
        )
    }
    // verticalScroll comes before padding, so the padded area scrolls together with the content
    // instead of staying fixed.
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
            text = "Body & Health",
            style = CalbankTypeScale.title2.style,
            fontWeight = FontWeight.Bold,
        )
        // Name, height and weight open the shared text edit dialog by setting editField, while
        // birthday opens the separate date picker. The other rows are read-only.
        BodyHealthDetailsSection(
            profile = profile,
            onNameTap = { editField = BodyHealthEditField.Name },
            onBirthdayTap = { showBirthdayPicker = true },
            onHeightTap = { editField = BodyHealthEditField.Height },
            onWeightTap = { editField = BodyHealthEditField.Weight },
        )
        HealthConnectSection(
            runtime = runtime,
            state = state,
            actionMessage = actionMessage,
            onActionMessage = { actionMessage = it },
        )
    }
}

/**
 * Shows link status, sync toggles and actions for Health Connect. Header clicks open consent or
 * settings depending on the derived action, and the sync button keeps a spinner visible for at
 * least the minimum duration.
 */
@Composable
private fun HealthConnectSection(
    runtime: CalbankAppRuntime,
    state: HealthConnectRuntimeState,
    actionMessage: String?,
    onActionMessage: (String) -> Unit,
) {
    // Recomputed on every recomposition from state, so the header's click target and chevron
    // follow permission changes straight away.
    val headerAction = bodyHealthConnectHeaderAction(state)
    val scope = rememberCoroutineScope()
    // Local busy flag for a sync started here. It is combined with the store's profileRefreshing
    // flag, so the button is disabled and the icon spins while either one is true.
    var isSyncingNow by remember { mutableStateOf(false) }
    val isSyncBusy = isSyncingNow || state.profileRefreshing
    // Only the OpenConsent and ManagePermissions actions make the header clickable. With None the
    // row is static and the chevron below is hidden as well.
    val headerModifier = when (headerAction) {
        BodyHealthConnectHeaderAction.OpenConsent ->
            Modifier.fillMaxWidth().clickable(role = Role.Button) {
                runtime.openHealthConnectConsentFlow(AppEntryCaller.BodyHealth)
            }

        BodyHealthConnectHeaderAction.ManagePermissions ->
            Modifier.fillMaxWidth().clickable(role = Role.Button) {
                runtime.openHealthConnectSettings()
            }

        BodyHealthConnectHeaderAction.None -> Modifier.fillMaxWidth()
    }
    CalbankGroupedCard(contentPadding = PaddingValues(0.dp)) {
        Column(modifier = Modifier.fillMaxWidth()) {
            Row(
                modifier = headerModifier.padding(horizontal = 16.dp, vertical = 16.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                HealthConnectAppIcon()
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(3.dp),
                ) {
                    Text(
                        text = "Health Connect",
                        style = CalbankTypeScale.headline.style,
                        fontWeight = FontWeight.SemiBold,
                    )
                    Text(
                        text = healthConnectStatusLabel(state),
                        style = CalbankTypeScale.callout.style,
                        color = HealthConnectStatusColor(state),
                    )
                }
                when (headerAction) {
                    BodyHealthConnectHeaderAction.OpenConsent,
                    BodyHealthConnectHeaderAction.ManagePermissions ->
                        Icon(
                            imageVector = CalbankIcons.Default.chevronRight,
                            contentDescription = null,
                            modifier = Modifier.size(18.dp),
                            tint = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                    BodyHealthConnectHeaderAction.None -> Unit
                }
            }
            // The divider, switches and action buttons appear only when sync is enabled and Health
            // Connect is Available. Otherwise the card shows just the header and any message.
            if (
                state.settings.syncEnabled &&
                state.availability == HealthConnectAvailability.Available
            ) {
                HorizontalDivider(
                    modifier = Modifier.padding(horizontal = 16.dp),
                    color = MaterialTheme.colorScheme.outlineVariant,
                )
                Column(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                ) {
                    // Each switch shows the value from state.settings and sends the new boolean to
                    // the runtime, so the switch only flips once the runtime's state reflects the
                    // change.
                    ProfileListRow(
                        title = "Import nutrition",
                        trailingContent = {
                            Switch(
                                checked = state.settings.nutritionImportEnabled,
                                onCheckedChange = runtime::setHealthConnectNutritionImportEnabled,
                            )
                        },
                        horizontalPadding = 0.dp,
                        verticalPadding = 4.dp,
                    )
                    ProfileListRow(
                        title = "Export meal nutrition",
                        trailingContent = {
                            Switch(
                                checked = state.settings.nutritionExportEnabled,
                                onCheckedChange = runtime::setHealthConnectNutritionExportEnabled,
                            )
                        },
                        horizontalPadding = 0.dp,
                        verticalPadding = 4.dp,
                    )
                    Row(
                        modifier = Modifier.fillMaxWidth().padding(top = 8.dp, bottom = 12.dp),
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                        verticalAlignment = Alignment.Top,
                    ) {
                        // Button disabled while isSyncBusy, which blocks repeat refreshes while
                        // one is running.
                        Button(
                            onClick = {
                                val startedAtMs = SystemClock.elapsedRealtime()
                                isSyncingNow = true
                                runtime.refreshHealthConnectProfile { message ->
                                    onActionMessage(message)
                                    // Launched in this composable's scope so the delay can suspend
                                    // without blocking the callback. If the section leaves
                                    // composition, the job is cancelled and the flag is not reset.
                                    // isSyncingNow is cleared only from this callback.
                                    scope.launch {
                                        // Keep the sync indicator visible for a minimum duration.
                                        val elapsedMs = SystemClock.elapsedRealtime() - startedAtMs
                                        // elapsedRealtime is monotonic, so the difference stays
                                        // correct even if the wall clock changes during the sync.
                                        if (elapsedMs < MinimumSyncIndicatorDurationMs) {
                                            delay(MinimumSyncIndicatorDurationMs - elapsedMs)
                                        }
                                        isSyncingNow = false
                                    }
                                }
                            },
                            modifier = Modifier.weight(1f),
                            enabled = !isSyncBusy,
                            shape = CalbankShapes.continuousCapsule,
                            contentPadding = PaddingValues(horizontal = 10.dp, vertical = 10.dp),
                        ) {
                            HealthConnectActionIcon(
                                imageVector = CalbankIcons.Profile.updateBodyData,
                                rotating = isSyncBusy,
                            )
                            Text(
                                text = "Sync data",
                                modifier = Modifier.padding(start = 6.dp),
                                style = CalbankTypeScale.caption1.style,
                                fontWeight = FontWeight.SemiBold,
                                maxLines = 1,
                            )
                        }
                        // openHealthConnectSettings reports success as a Boolean, and only a false
                        // result produces an action message.
                        Button(
                            onClick = {
                                if (!runtime.openHealthConnectSettings()) {
                                    onActionMessage("Unable to open Health Connect settings.")
                                }
                            },
                            modifier = Modifier.weight(1f),
                            shape = CalbankShapes.continuousCapsule,
                            contentPadding = PaddingValues(horizontal = 10.dp, vertical = 10.dp),
                        ) { HealthConnectSettingsActionLabel() }
                    }
                }
            }
            // A non-blank local action message takes priority over the store's userMessage. Blank
            // strings count as absent, and when neither is present no text is drawn.
            val message = actionMessage?.takeIf { it.isNotBlank() }
                ?: state.userMessage?.takeIf { it.isNotBlank() }
            if (message != null) {
                Text(
                    text = message,
                    modifier = Modifier.padding(start = 16.dp, end = 16.dp, bottom = 14.dp),
                    style = CalbankTypeScale.footnote.style,
                    color = if (message == state.userMessage) {
                        MaterialTheme.colorScheme.error
                    } else {
                        MaterialTheme.colorScheme.onSurfaceVariant
                    },
                )
            }
        }
    }
}

/**
 * The infinite transition exists only while rotating is true. Each full turn takes 800 ms at
 * constant speed, and when rotating becomes false the transition leaves composition and the icon
 * snaps back to 0 degrees.
 */
@Composable
internal fun HealthConnectActionIcon(imageVector: ImageVector, rotating: Boolean = false) {
    val rotation = if (rotating) {
        val transition = rememberInfiniteTransition(label = "health-connect-sync")
        transition.animateFloat(
            initialValue = 0f,
            targetValue = 360f,
            animationSpec = infiniteRepeatable(tween(durationMillis = 800, easing = LinearEasing)),
            label = "health-connect-sync-rotation",
        ).value
    } else {
        0f
    }
    Icon(
        imageVector = imageVector,
        contentDescription = null,
        modifier = Modifier.size(18.dp).graphicsLayer { rotationZ = rotation },
    )
}

/**
 * What the Health Connect header does when tapped: nothing, start the consent flow, or open the
 * Health Connect settings.
 */
internal enum class BodyHealthConnectHeaderAction {
    None,
    OpenConsent,
    ManagePermissions,
}

/**
 * The branches are checked in order. If any base read capability is granted, the result is None
 * even when recovery is flagged. Recovery while Available gives ManagePermissions. Everything else
 * gives OpenConsent, including when Health Connect is unavailable.
 */
internal fun bodyHealthConnectHeaderAction(
    state: HealthConnectRuntimeState,
): BodyHealthConnectHeaderAction =
    when {
        state.permissions.granted.intersect(HealthConnectContract.baseReadCapabilities).isNotEmpty() ->
            BodyHealthConnectHeaderAction.None
        state.settings.permissionRecoveryRequired &&
            state.availability == HealthConnectAvailability.Available ->
            BodyHealthConnectHeaderAction.ManagePermissions
        else -> BodyHealthConnectHeaderAction.OpenConsent
    }

/**
 * Only Connected, PartiallyGranted and RequestFailed get their own colors. Every other status uses
 * the muted onSurfaceVariant.
 */
@Composable
private fun HealthConnectStatusColor(
    state: HealthConnectRuntimeState,
): Color = when (state.connectionStatus) {
    HealthConnectConnectionStatus.Connected -> MaterialTheme.colorScheme.primary
    HealthConnectConnectionStatus.PartiallyGranted -> MaterialTheme.colorScheme.tertiary
    HealthConnectConnectionStatus.RequestFailed -> MaterialTheme.colorScheme.error
    else -> MaterialTheme.colorScheme.onSurfaceVariant
}

/**
 * The when has no else branch and must return a String, so the compiler forces a label for every
 * connection status, including any added later.
 */
private fun healthConnectStatusLabel(
    state: HealthConnectRuntimeState,
): String = when (state.connectionStatus) {
    HealthConnectConnectionStatus.Checking -> "Checking availability…"
    HealthConnectConnectionStatus.Unsupported -> "Not supported on this device"
    HealthConnectConnectionStatus.ProviderUpdateRequired -> "Install or update required"
    HealthConnectConnectionStatus.SignedOut -> "Signed out"
    HealthConnectConnectionStatus.NotReviewed -> "Not linked"
    HealthConnectConnectionStatus.PermissionsMissing -> "Permissions required"
    HealthConnectConnectionStatus.DisabledByUser -> "Sync is off"
    HealthConnectConnectionStatus.Connected -> "Linked"
    HealthConnectConnectionStatus.PartiallyGranted -> "Limited access"
    HealthConnectConnectionStatus.RequestFailed -> "Unavailable"
}

/**
 * Lists the profile fields in a grouped card. Only the rows that get a tap callback are editable,
 * and BMI is computed from height and weight rather than stored.
 */
@Composable
fun BodyHealthDetailsSection(
    profile: LocalProfile,
    onNameTap: () -> Unit,
    onBirthdayTap: () -> Unit,
    onHeightTap: () -> Unit,
    onWeightTap: () -> Unit,
) {
    // The platform Locale from the composition is passed to the date formatter, so the birthday
    // follows the app's current locale instead of the JVM default.
    val dateLocale = LocalLocale.current.platformLocale
    CalbankGroupedCard {
        ProfileListRow(
            title = "Name",
            icon = CalbankIcons.Profile.name,
            iconBackground = BodyHealthIconColors.blue,
            value = bodyHealthNameLabel(profile.name),
            onClick = onNameTap,
        )
        ProfileListDivider()
        ProfileListRow(
            title = "Gender",
            icon = bodyHealthGenderIcon(profile.gender),
            iconBackground = BodyHealthIconColors.purple,
            value = bodyHealthGenderLabel(profile.gender),
        )
        ProfileListDivider()
        ProfileListRow(
            title = "Date of Birth",
            icon = CalbankIcons.Profile.birthday,
            iconBackground = BodyHealthIconColors.mint,
            value = bodyHealthBirthdayLabel(profile.birthday, dateLocale),
            onClick = onBirthdayTap,
        )
        ProfileListDivider()
        ProfileListRow(
            title = "Height",
            icon = CalbankIcons.Profile.height,
            iconBackground = BodyHealthIconColors.teal,
            value = bodyHealthHeightLabel(profile.height),
            onClick = onHeightTap,
        )
        ProfileListDivider()
        ProfileListRow(
            title = "Weight",
            icon = CalbankIcons.Profile.weight,
            iconBackground = BodyHealthIconColors.orange,
            value = bodyHealthWeightLabel(profile.weight),
            onClick = onWeightTap,
        )
        ProfileListDivider()
        ProfileListRow(
            title = "BMI",
            icon = CalbankIcons.Profile.bmi,
            iconBackground = BodyHealthIconColors.pink,
            value = bodyHealthBmiLabel(profile.height, profile.weight),
        )
        ProfileListDivider()
        ProfileListRow(
            title = "Activity",
            icon = bodyHealthActivityIcon(profile.activityLevel),
            iconBackground = BodyHealthIconColors.indigo,
            value = bodyHealthActivityLabel(profile.activityLevel),
        )
    }
}

/**
 * All date math here is done in UTC, which matches the UTC midnight millis that the Material
 * DatePicker uses. The saved Instant is therefore the UTC start of the chosen day.
 */
@Composable
private fun BodyHealthBirthdayPickerDialog(
    initialBirthday: Instant?,
    onDismiss: () -> Unit,
    onSave: (Instant) -> Unit,
) {
    // todayMillis is UTC midnight of the current UTC date. A picked date of today equals it and
    // can be saved, while any later day is larger and keeps the confirm button disabled.
    val today = LocalDate.now(ZoneOffset.UTC)
    val todayMillis = today.atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli()
    // With no stored birthday, the picker opens on the current month with nothing selected. Years
    // are limited to 1900 through the current UTC year.
    val pickerState = rememberDatePickerState(
        initialSelectedDateMillis = initialBirthday?.toEpochMilli(),
        initialDisplayedMonthMillis = initialBirthday?.toEpochMilli() ?: todayMillis,
        yearRange = 1900..today.year,
    )
    val selectedDateMillis = pickerState.selectedDateMillis
    val canSave = selectedDateMillis != null && selectedDateMillis <= todayMillis
    DatePickerDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(
                onClick = {
                    selectedDateMillis?.let { millis ->
                        onSave(Instant.ofEpochMilli(millis))
                    }
                },
                enabled = canSave,
            ) { birthdayConfirmLabel() }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { birthdayCancelLabel() }
        },
    ) {
        DatePicker(state = pickerState)
    }
}

/**
 * A single-line text dialog shared by the name, height and weight fields. The field supplies the
 * title, the keyboard type and the validity check.
 */
@Composable
private fun BodyHealthEditDialog(
    field: BodyHealthEditField,
    currentValue: String,
    onDismiss: () -> Unit,
    onSave: (String) -> Unit,
) {
    // Keyed on field and currentValue, so the text resets when a different field opens or the
    // saved profile value changes while the dialog is shown.
    var value by remember(field, currentValue) { mutableStateOf(currentValue) }
    // Save needs valid input that differs from the current value once surrounding whitespace is
    // trimmed. For example, "70.0 " against "70.0" cannot be saved. onSave still receives the
    // untrimmed text.
    val canSave = field.isValid(value) && value.trim() != currentValue.trim()
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(
                onClick = { onSave(value) },
                enabled = canSave,
                contentPadding = PaddingValues(horizontal = 12.dp, vertical = 8.dp),
            ) { editSaveLabel() }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { editCancelLabel() }
        },
        title = { Text("Edit ${field.title}") },
        text = {
            OutlinedTextField(
                value = value,
                onValueChange = { value = it },
                modifier = Modifier.fillMaxWidth(),
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = field.keyboardType),
            )
        },
    )
}

/**
 * Blank or whitespace-only names show "Not set".
 */
internal fun bodyHealthNameLabel(name: String): String = name.ifBlank { "Not set" }

/**
 * Matching ignores case. Any value other than male or female, including an empty one, gets the
 * generic body icon.
 */
internal fun bodyHealthGenderIcon(gender: String): ImageVector =
    when (gender.lowercase()) {
        "male" -> CalbankIcons.Profile.genderMale
        "female" -> CalbankIcons.Profile.genderFemale
        else -> CalbankIcons.Profile.bodyHealth
    }

/**
 * Known values map to fixed labels and an empty string shows "Not set". Any other value is shown
 * with its first character in title case, so "nonbinary" becomes "Nonbinary".
 */
internal fun bodyHealthGenderLabel(gender: String): String =
    when (gender.lowercase()) {
        "male" -> "Male"
        "female" -> "Female"
        "" -> "Not set"
        else -> gender.replaceFirstChar { it.titlecase() }
    }

/**
 * Formats the instant as a UTC calendar date, the same zone the picker uses, so the day shown
 * matches the day picked whatever the device time zone. A null birthday shows "Not set".
 */
internal fun bodyHealthBirthdayLabel(
    birthday: Instant?,
    locale: java.util.Locale = java.util.Locale.getDefault(),
): String = birthday?.let { instant ->
    DateTimeFormatter
        .ofLocalizedDate(FormatStyle.MEDIUM)
        .withLocale(locale)
        .format(instant.atZone(ZoneOffset.UTC).toLocalDate())
} ?: "Not set"

/**
 * Always one decimal place, so 175.0 is shown as "175.0 cm".
 */
internal fun bodyHealthHeightLabel(heightCentimeters: Double): String =
    "${formatBodyHealthNumber(heightCentimeters)} cm"

internal fun bodyHealthWeightLabel(weightKilograms: Double): String =
    "${formatBodyHealthNumber(weightKilograms)} kg"

/**
 * Returns "--" for zero, negative, NaN or infinite inputs, so the division never runs on a zero
 * height. For example, 180 cm and 75 kg give 75 / (1.8 × 1.8) = 23.148…, shown as "23.1".
 */
internal fun bodyHealthBmiLabel(heightCentimeters: Double, weightKilograms: Double): String {
    if (
        !heightCentimeters.isFinite() || !weightKilograms.isFinite() ||
        heightCentimeters <= 0 || weightKilograms <= 0
    ) {
        return "--"
    }
    val heightMeters = heightCentimeters / 100.0
    return formatBodyHealthNumber(weightKilograms / (heightMeters * heightMeters))
}

/**
 * Matching ignores case and accepts the listed aliases. Any other value, blank ones included,
 * falls back to the sedentary icon.
 */
internal fun bodyHealthActivityIcon(activityLevel: String): ImageVector =
    when (activityLevel.lowercase()) {
        "lightly_active" -> CalbankIcons.Profile.activityLight
        "moderately_active", "moderate" -> CalbankIcons.Profile.activityModerate
        "very_active", "extra_active" -> CalbankIcons.Profile.activityIntense
        else -> CalbankIcons.Profile.activitySedentary
    }

/**
 * An empty string shows "Not set", but any other unknown value, such as "sedentary" or a typo, is
 * labelled "Mostly sitting".
 */
internal fun bodyHealthActivityLabel(activityLevel: String): String =
    when (activityLevel.lowercase()) {
        "lightly_active" -> "Some movement"
        "moderately_active", "moderate" -> "Regular exercise"
        "very_active", "extra_active" -> "Hard training or physical work"
        "" -> "Not set"
        else -> "Mostly sitting"
    }

/**
 * Keeps only digits and dots before parsing. For example, "72.5 kg" becomes 72.5, "-5" becomes 5.0
 * because the sign is dropped, "1,75" becomes 175.0, and "1.2.3" or "" become null.
 */
internal fun String.toBodyHealthNumber(): Double? =
    filter { it.isDigit() || it == '.' }.toDoubleOrNull()

/**
 * Locale.US keeps the decimal separator a dot in every app locale, and %.1f rounds to one decimal,
 * so 23.148 becomes "23.1" and 23.15 becomes "23.2".
 */
internal fun formatBodyHealthNumber(value: Double): String =
    String.format(java.util.Locale.US, "%.1f", value)

/**
 * Composable label content kept as file-level values and passed as the RowScope content of the
 * dialog buttons and the Health Connect settings button.
 */
private val birthdayConfirmLabel: @Composable RowScope.() -> Unit = ComposableSingletonsBodyHealthSheetKt.getBirthdayConfirmLabel()
private val birthdayCancelLabel: @Composable RowScope.() -> Unit = ComposableSingletonsBodyHealthSheetKt.getBirthdayCancelLabel()
private val editSaveLabel: @Composable RowScope.() -> Unit = ComposableSingletonsBodyHealthSheetKt.getEditSaveLabel()
private val editCancelLabel: @Composable RowScope.() -> Unit = ComposableSingletonsBodyHealthSheetKt.getEditCancelLabel()
private val HealthConnectSettingsActionLabel: @Composable RowScope.() -> Unit = ComposableSingletonsBodyHealthSheetKt.getHealthConnectSettingsActionLabel()
