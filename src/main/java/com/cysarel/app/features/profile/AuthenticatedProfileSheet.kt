/*
 * Shows the signed-in user's profile sheet from a store's state flow, switching between loading,
 * signed-out, missing and ready views. In the ready view an avatar header and grouped rows are
 * shown. Tapping the name, weight or calorie entries sets an edit field, which opens either a
 * weight wheel dialog or a text dialog, and saving launches a coroutine against the store. Avatar
 * changes go through a photo picker, then a crop activity, then an upload. The pending source and
 * output files are held in remembered state between the two launchers, and an upload state blocks
 * further avatar taps while work is in progress. The store is refreshed on first composition and
 * again whenever the store, the session state or the persisted owner user id changes.
 */
package com.cysarel.app.features.profile

import android.graphics.Bitmap
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.cysarel.app.app.navigation.RootModalRoute
import com.cysarel.app.app.runtime.CalbankAppRuntime
import com.cysarel.app.core.designsystem.CalbankGroupedCard
import com.cysarel.app.core.designsystem.CalbankIcons
import com.cysarel.app.core.designsystem.CalbankSpacing
import com.cysarel.app.core.designsystem.CalbankTypeScale
import com.cysarel.app.data.files.AvatarImageLoader
import com.cysarel.app.domain.access.membershipPlanLabel
import com.cysarel.app.domain.profile.LocalProfile
import com.cysarel.app.shared.measurement.EnergyDisplayUnit
import com.cysarel.app.shared.measurement.LocalEnergyDisplayUnit
import com.cysarel.app.shared.measurement.MeasurementDisplaySystem
import com.cysarel.app.shared.measurement.WeightMeasurementWheel
import java.io.File
import java.util.Locale
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

/**
 * Entry composable for the profile sheet. isSheetExpanded is only handed to the gesture
 * diagnostics modifier. By default onOpenSettings presents the Settings route on the runtime's
 * root modal coordinator.
 */
@Composable
fun AuthenticatedProfileSheet(
    runtime: CalbankAppRuntime,
    modifier: Modifier = Modifier,
    isSheetExpanded: () -> Boolean = { false },
    onOpenSettings: () -> Unit = { runtime.rootModalCoordinator.present(RootModalRoute.Settings()) },
) {
    // When the runtime has no profile store, a single text line is shown and nothing below runs,
    // so no launchers, effects or dialogs are set up.
    val store = runtime.authenticatedProfileStore ?: run {
        Text("Authenticated Profile is unavailable")
        return
    }
    // Collected with lifecycle awareness, so the sheet recomposes on each new store state while it
    // is at least started.
    val state by store.state.collectAsStateWithLifecycle()
    val accessSnapshotRuntime = runtime.authenticatedRemoteSyncRuntime?.accessSnapshotRuntime
    // This is null when there is no remote sync runtime or no snapshot runtime.
    // membershipPlanLabel is later called on it as it stands.
    val accessState = accessSnapshotRuntime?.state?.collectAsStateWithLifecycle()?.value
    val scope = rememberCoroutineScope()
    val energyDisplayUnit = LocalEnergyDisplayUnit.current
    // A null edit field means no dialog is open. The holder object is kept so it can be handed to
    // the save helpers, which run inside coroutines.
    val editFieldHolder = remember { mutableStateOf<AuthenticatedProfileEditField?>(null) }
    var editField by editFieldHolder
    // The upload state starts Idle. Preparing and Uploading block avatar taps and show a status
    // line, and Failed shows its message in the error color.
    val avatarUploadStateHolder = remember { mutableStateOf<ProfileAvatarUploadState>(ProfileAvatarUploadState.Idle) }
    // The source and output files are set by the crop launch and consumed in the crop result
    // callback. They live only between those two steps.
    val pendingAvatarSourceHolder = remember { mutableStateOf<File?>(null) }
    val pendingAvatarUploadHolder = remember { mutableStateOf<File?>(null) }
    var avatarUploadState by avatarUploadStateHolder
    var pendingAvatarSource by pendingAvatarSourceHolder
    var pendingAvatarUpload by pendingAvatarUploadHolder
    // Holds a locally decoded bitmap of the cropped image, so the header can show the new avatar
    // before the upload finishes.
    val avatarPreviewBitmapHolder = remember { mutableStateOf<Bitmap?>(null) }
    var avatarPreviewBitmap by avatarPreviewBitmapHolder
    val context = LocalContext.current
    // The crop result callback reads the pending files and then clears them first, so a later
    // result can never reuse the same pair.
    val avatarCropLauncher = rememberLauncherForActivityResult(ProfileAvatarCropContract()) { result ->
        val source = pendingAvatarSource
        val output = pendingAvatarUpload
        pendingAvatarSource = null
        pendingAvatarUpload = null
        // A cancelled crop or a missing file drops the preview, deletes the owned files and
        // returns to Idle. No upload is attempted.
        if (!result.isSuccessful || output == null || source == null) {
            avatarPreviewBitmap = null
            ProfileAvatarInput.deleteOwned(source, output)
            avatarUploadState = ProfileAvatarUploadState.Idle
            return@rememberLauncherForActivityResult
        }

        avatarPreviewBitmap = ProfileAvatarInput.decodePreview(output)
        avatarUploadState = ProfileAvatarUploadState.Uploading
        // The upload runs in the composition's coroutine scope, so it is cancelled if the sheet
        // leaves composition. The helper receives the holders rather than their current values, so
        // it can set them from inside the coroutine.
        scope.launch {
            uploadCroppedAvatar(output, runtime, store, source, avatarPreviewBitmapHolder, avatarUploadStateHolder)
        }
    }
    // A null uri means the user left the picker without choosing. Otherwise the state moves to
    // Preparing before the crop is launched asynchronously.
    val avatarImagePicker = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        if (uri == null) {
            avatarUploadState = ProfileAvatarUploadState.Idle
        } else {
            avatarUploadState = ProfileAvatarUploadState.Preparing
            scope.launch {
                launchAvatarCrop(context, uri, avatarCropLauncher, pendingAvatarSourceHolder, pendingAvatarUploadHolder, avatarUploadStateHolder)
            }
        }
    }
    val authSessionState = runtime.authSessionRuntime?.state?.collectAsStateWithLifecycle()?.value
    val authUserId = runtime.authSessionRuntime?.persistedOwnerUserId
    // All three values are effect keys, so signing in, signing out or switching the persisted
    // owner id restarts the effect and refreshes the store.
    LaunchedEffect(store, authSessionState, authUserId) {
        store.refresh()
    }

    // The edit field is copied into a local so the null check holds for the dialogs below, and the
    // save lambdas capture a fixed field.
    val selectedField = editField
    // Dialogs appear only in the Ready state. In any other state a selected field stays set but
    // nothing is shown.
    val draftProfile = (state as? AuthenticatedProfileState.Ready)?.profile
    if (selectedField != null && draftProfile != null) {
        // Weight gets its own wheel dialog. Every other field uses the text dialog.
        if (selectedField == AuthenticatedProfileEditField.Weight) {
            ProfileWeightEditDialog(
                initialKilograms = draftProfile.weight,
                onDismiss = { editField = null },
                onSave = { draft ->
                    scope.launch {
                        saveWeightEdit(store, draft, editFieldHolder)
                    }
                },
            )
        } else {
            // The energy unit is fixed for as long as the same field is being edited.
            val energyUnit = remember(selectedField) { energyDisplayUnit }
            AuthenticatedProfileEditDialog(
                field = selectedField,
                value = if (selectedField == AuthenticatedProfileEditField.DailyCalories) {
                    // The goal is stored in kilocalories and converted into the display unit, then
                    // rounded to a whole number. The text field therefore opens in the unit the
                    // user sees.
                    energyUnit.displayValueFromKilocalories(draftProfile.dailyCalorieGoal.toDouble())
                        .roundToInt()
                        .toString()
                } else {
                    selectedField.currentValue(draftProfile)
                },
                energyDisplayUnit = energyUnit,
                onDismiss = { editField = null },
                onSave = { value ->
                    scope.launch {
                        // applyProfileEdit gets the same remembered unit that built the initial
                        // text, so parsing matches what was displayed.
                        applyProfileEdit(selectedField, store, value, energyUnit, editFieldHolder)
                    }
                },
            )
        }
    }

    // The same scroll state feeds both the diagnostics modifier and verticalScroll, so diagnostics
    // see the real scroll position.
    val scrollState = rememberScrollState()
    Column(
        modifier = modifier
            .fillMaxWidth()
            .profileSheetGestureDiagnostics(runtime, scrollState, isSheetExpanded)
            .verticalScroll(scrollState)
            .padding(
                CalbankSpacing.card,
                CalbankSpacing.card + CalbankSpacing.modalSheetTopInset,
                CalbankSpacing.card,
                CalbankSpacing.card,
            ),
        verticalArrangement = Arrangement.spacedBy(CalbankSpacing.section),
    ) {
        // Initial and Loading share the loading text.
        when (state) {
            AuthenticatedProfileState.Initial,
            is AuthenticatedProfileState.Loading,
            -> ProfileLoadingState()

            AuthenticatedProfileState.SignedOut -> ProfileSignedOutState()
            is AuthenticatedProfileState.Missing -> MissingProfileCard()
            is AuthenticatedProfileState.Ready -> {
                // state is a delegated property, so the when branch does not smart-cast it and an
                // explicit cast is needed.
                val ready = state as AuthenticatedProfileState.Ready
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.spacedBy(48.dp),
                ) {
                    Column(
                        modifier = Modifier.fillMaxWidth(),
                        verticalArrangement = Arrangement.spacedBy(CalbankSpacing.section),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        AuthenticatedProfileHeader(
                            profile = ready.profile,
                            planLabel = accessState.membershipPlanLabel(),
                            avatarImageLoader = runtime.avatarImageLoader,
                            previewBitmap = avatarPreviewBitmap,
                            onNameTap = { editField = AuthenticatedProfileEditField.Name },
                            onAvatarTap = {
                                // Ignore taps while an avatar is still being prepared or uploaded.
                                if (avatarUploadState !is ProfileAvatarUploadState.Preparing &&
                                    avatarUploadState !is ProfileAvatarUploadState.Uploading
                                ) {
                                    avatarImagePicker.launch(
                                        PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly),
                                    )
                                }
                            },
                        )

                        // The status line under the header. Idle shows nothing, the two
                        // in-progress states show fixed text, and Failed shows its message in the
                        // error color.
                        when (val uploadState = avatarUploadState) {
                            ProfileAvatarUploadState.Idle -> Unit
                            ProfileAvatarUploadState.Preparing -> {
                                Text(
                                    "Preparing avatar…",
                                    style = CalbankTypeScale.footnote.style,
                                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                                )
                            }

                            ProfileAvatarUploadState.Uploading -> {
                                Text(
                                    "Uploading avatar…",
                                    style = CalbankTypeScale.footnote.style,
                                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                                )
                            }

                            is ProfileAvatarUploadState.Failed -> {
                                Text(
                                    uploadState.message,
                                    style = CalbankTypeScale.footnote.style,
                                    color = MaterialTheme.colorScheme.error,
                                )
                            }
                        }
                    }

                    // Entries under the header. The Target tap presents the AppEntrySetup route
                    // only when an entry-flow coordinator exists and its openTargetSetupFlow
                    // returns true.
                    AuthenticatedProfileEntries(
                        profile = ready.profile,
                        planLabel = accessState.membershipPlanLabel(),
                        onWeightTap = { editField = AuthenticatedProfileEditField.Weight },
                        onTargetTap = {
                            presentProfileTargetSetup(
                                openTargetFlow = {
                                    runtime.appEntryFlowCoordinator?.openTargetSetupFlow() == true
                                },
                                presentRoute = runtime.rootModalCoordinator::present,
                            )
                        },
                        onCaloriesTap = { editField = AuthenticatedProfileEditField.DailyCalories },
                        onBodyHealthTap = { runtime.rootModalCoordinator.present(RootModalRoute.BodyHealth) },
                        onManageMembership = { runtime.rootModalCoordinator.present(RootModalRoute.Membership) },
                        onOpenSettings = onOpenSettings,
                    )
                }
            }
        }
    }
}

/**
 * Header with avatar, name and plan badge. Its top padding adds another card spacing plus the
 * sheet inset on top of the outer column's padding.
 */
@Composable
private fun AuthenticatedProfileHeader(
    profile: LocalProfile,
    planLabel: String,
    avatarImageLoader: AvatarImageLoader?,
    previewBitmap: Bitmap? = null,
    onNameTap: () -> Unit,
    onAvatarTap: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = CalbankSpacing.card + CalbankSpacing.modalSheetTopInset),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        ProfileAvatar(
            profile = profile,
            imageLoader = avatarImageLoader,
            previewBitmap = previewBitmap,
            onClick = onAvatarTap,
        )
        // A blank name is shown as "User". Tapping the name opens the name edit dialog.
        Text(
            text = profile.name.ifBlank { "User" },
            modifier = Modifier.clickable(onClick = onNameTap),
            style = CalbankTypeScale.title2.style.copy(fontWeight = FontWeight.SemiBold),
        )
        ProfilePlanBadge(plan = planLabel)
    }
}

/**
 * Presents the AppEntrySetup route only when openTargetFlow returns true. A false result presents
 * nothing. Both actions are passed in as lambdas, so the function has no direct dependency on the
 * runtime.
 */
internal fun presentProfileTargetSetup(
    openTargetFlow: () -> Boolean,
    presentRoute: (RootModalRoute) -> Unit,
) {
    if (openTargetFlow()) {
        presentRoute(RootModalRoute.AppEntrySetup)
    }
}

/**
 * Builds three grouped cards: body metrics, the current plan, and settings. Each row only forwards
 * its tap to the given callback.
 */
@Composable
private fun AuthenticatedProfileEntries(
    profile: LocalProfile,
    planLabel: String,
    onWeightTap: () -> Unit,
    onTargetTap: () -> Unit,
    onCaloriesTap: () -> Unit,
    onBodyHealthTap: () -> Unit,
    onManageMembership: () -> Unit,
    onOpenSettings: () -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(36.dp),
    ) {
        CalbankGroupedCard {
            ProfileListRow(
                title = "Weight",
                icon = CalbankIcons.Profile.weight,
                iconBackground = ProfileEntryIconColors.weightBackground,
                value = formatProfileNumber(profile.weight) + " kg",
                onClick = onWeightTap,
            )
            ProfileListDivider()
            ProfileListRow(
                title = "Target",
                icon = CalbankIcons.Profile.target,
                iconBackground = ProfileEntryIconColors.targetBackground,
                value = "${goalEmoji(profile)} " + formatProfileNumber(profile.targetWeight) + " kg",
                onClick = onTargetTap,
            )
            ProfileListDivider()
            ProfileListRow(
                title = "Daily Calorie Goal",
                icon = CalbankIcons.Profile.calories,
                iconBackground = ProfileEntryIconColors.caloriesBackground,
                value = LocalEnergyDisplayUnit.current.format(profile.dailyCalorieGoal.toDouble()),
                onClick = onCaloriesTap,
            )
            ProfileListDivider()
            ProfileListRow(
                title = "Body & Health",
                icon = CalbankIcons.Profile.bodyHealth,
                iconBackground = ProfileEntryIconColors.bodyHealthBackground,
                onClick = onBodyHealthTap,
            )
        }
        CalbankGroupedCard {
            ProfileListRow(
                title = "Current Plan",
                icon = CalbankIcons.Profile.plan,
                iconBackground = ProfileEntryIconColors.planBackground,
                value = planLabel.ifBlank { "Unavailable" },
                onClick = onManageMembership,
                iconContent = ProfileEntryIconColors.planContent,
            )
        }
        CalbankGroupedCard {
            ProfileListRow(
                title = "Settings",
                icon = CalbankIcons.Profile.settings,
                iconBackground = ProfileEntryIconColors.settingsBackground,
                onClick = onOpenSettings,
            )
        }
    }
}

/**
 * Weight editor working in kilograms. The stored weight is clamped to 30–200 kg, the same range as
 * the wheel. For example, a stored 250 opens at 200, and Save stays disabled until the wheel moves
 * away from 200.
 */
@Composable
internal fun ProfileWeightEditDialog(
    initialKilograms: Double,
    onDismiss: () -> Unit,
    onSave: (Double) -> Unit,
) {
    val baseline = initialKilograms.coerceIn(30.0, 200.0)
    // Both the draft and the display system are keyed on the baseline. A new profile weight while
    // the dialog is open resets the draft, and the wheel goes back to Metric.
    var draft by remember(baseline) { mutableStateOf(baseline) }
    var weightDisplaySystem by remember(baseline) { mutableStateOf(MeasurementDisplaySystem.Metric) }
    // A small tolerance compares the draft to the baseline, so Save is enabled only after a real
    // change of more than 0.0001 kg.
    val hasChanged = kotlin.math.abs(draft - baseline) > 0.0001

    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(
                onClick = { onSave(draft) },
                enabled = hasChanged,
            ) {
                Text("Save")
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text("Cancel")
            }
        },
        title = { Text("Edit Weight") },
        text = {
            WeightMeasurementWheel(
                value = draft,
                displaySystem = weightDisplaySystem,
                fractionDigits = 1,
                onValueChanged = { draft = it },
                modifier = Modifier.fillMaxWidth(),
                kgRange = 30.0..200.0,
                onDisplaySystemChanged = { weightDisplaySystem = it },
            )
        },
    )
}

/**
 * Generic text editor for a single field. The draft resets whenever the field or its initial value
 * changes. Save passes the raw string on without checking it.
 */
@Composable
private fun AuthenticatedProfileEditDialog(
    field: AuthenticatedProfileEditField,
    value: String,
    energyDisplayUnit: EnergyDisplayUnit,
    onDismiss: () -> Unit,
    onSave: (String) -> Unit,
) {
    var draft by remember(field, value) { mutableStateOf(value) }
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = { onSave(draft) }) {
                Text("Save")
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text("Cancel")
            }
        },
        title = { Text("Edit ${field.title}") },
        text = {
            OutlinedTextField(
                value = draft,
                onValueChange = { draft = it },
                modifier = Modifier.fillMaxWidth(),
                keyboardOptions = KeyboardOptions(keyboardType = field.keyboardType),
                singleLine = true,
                suffix = if (field == AuthenticatedProfileEditField.DailyCalories) {
                    { Text(energyDisplayUnit.symbol) }
                } else {
                    null
                },
            )
        },
    )
}

@Composable
private fun ProfileLoadingState() {
    Text(
        text = "Loading Profile…",
        style = CalbankTypeScale.body.style,
        color = MaterialTheme.colorScheme.onSurfaceVariant,
    )
}

@Composable
private fun ProfileSignedOutState() {
    Text(
        text = "Sign in to view your Profile.",
        style = CalbankTypeScale.body.style,
        color = MaterialTheme.colorScheme.onSurfaceVariant,
    )
}

@Composable
private fun MissingProfileCard() {
    // Shown when the store reports the Missing state. It offers no action.
    CalbankGroupedCard(contentPadding = PaddingValues(CalbankSpacing.card)) {
        Text("Profile is missing.")
    }
}

private fun formatProfileNumber(value: Double): String {
    // Locale.US keeps the decimal separator a dot on every device, so 70.0 always shows as "70.0"
    // and never "70,0".
    return String.format(Locale.US, "%.1f", value)
}

private fun goalEmoji(profile: LocalProfile): String {
    // The goal is matched case-insensitively with Locale.ROOT, so "LOSE" gives the down chart. Any
    // other value, blank included, gives the scale.
    return when (profile.goal.lowercase(Locale.ROOT)) {
        "lose" -> "📉"
        "gain" -> "📈"
        else -> "⚖️"
    }
}

/**
 * Turns a typed calorie goal in the display unit into whole kilocalories. It returns null for
 * non-integer text such as "12.5" or "abc", for negatives, and for any result outside 1000–4000
 * inclusive after conversion and rounding.
 */
internal fun canonicalDailyCalorieGoal(
    draft: String,
    unit: EnergyDisplayUnit,
): Int? {
    val displayCalories = draft.toIntOrNull() ?: return null
    // Zero passes this check, but it then fails the range test below because it converts to fewer
    // than 1000 kilocalories.
    if (displayCalories < 0) return null
    val canonicalKilocalories = unit.kilocaloriesFromDisplayValue(displayCalories.toDouble()).roundToInt()
    return canonicalKilocalories.takeIf { it in 1000..4000 }
}
