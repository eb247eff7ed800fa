/*
 * Renders the settings sheet as one scrolling column of grouped sections built from the shared
 * settings rows. It reads current values from the runtime's state flow and sends every change back
 * through runtime setters or the apply helpers. Local UI state lives in remembered holders: the
 * status line, the two confirmation dialogs, the deletion request flag and the typed confirmation
 * text. The sign-out and account-deletion actions receive these holders. The version section is
 * projected again from the app update state on each recomposition, and ChoiceRow turns a list of
 * label/value choices into text buttons that mark the selected value.
 */
package com.cysarel.app.features.settings

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.cysarel.app.app.navigation.SettingsInitialSection
import com.cysarel.app.app.runtime.CalbankAppRuntime
import com.cysarel.app.core.designsystem.CalbankSpacing
import com.cysarel.app.core.designsystem.CalbankTypeScale
import com.cysarel.app.domain.trends.TrendCardMode
import com.cysarel.app.shared.measurement.EnergyDisplayUnit
import com.cysarel.app.shared.ui.legal.LegalDocumentCatalog
import kotlinx.coroutines.launch

/** Typed into the deletion dialog to confirm; anything else keeps the delete button disabled. */
private const val AccountDeletionConfirmationWord = "DELETE"

/**
 * The user's settings: units, language, workspace, trends and My Day options, the account, the app
 * version and the legal documents. initialSection Version opens scrolled to the version section.
 */
@Composable
fun LocalSettingsSheet(runtime: CalbankAppRuntime, initialSection: SettingsInitialSection = SettingsInitialSection.Top) {
    // Collected with lifecycle awareness, so collection pauses while the lifecycle is below
    // started, and each new state recomposes the whole sheet.
    val state by runtime.state.collectAsStateWithLifecycle()
    val appUpdateState by runtime.appUpdateState.collectAsStateWithLifecycle()
    // Every row below reads this snapshot. A setter's effect shows only once the runtime publishes
    // a new state, because the rows keep no selection of their own.
    val settings = state.userSettings
    // Bound to this composable, so the sign-out and deletion actions launched in it are cancelled
    // if the sheet leaves composition.
    val scope = rememberCoroutineScope()
    val scrollState = rememberScrollState()
    // An empty string means no status line is drawn. The sign-out and deletion actions receive
    // this holder and may write a message into it.
    val actionStatus = remember { mutableStateOf("") }
    val showSignOutConfirmation = remember { mutableStateOf(false) }
    val showAccountDeletionConfirmation = remember { mutableStateOf(false) }
    // Set to true before the deletion action is launched, and then handed to that action. While it
    // is true the Delete button stays disabled, so repeated taps cannot start a second request
    // from this dialog.
    val isRequestingAccountDeletion = remember { mutableStateOf(false) }
    // A plain remember, like the other holders here, so the typed text and the dialog flags do not
    // survive the activity being recreated.
    val accountDeletionConfirmationText = remember { mutableStateOf("") }

    // Keyed on initialSection, so it runs once for each requested section. For Version it jumps,
    // without animation, to the scroll maximum as measured when the effect runs. The Version
    // section is the last child of the column.
    LaunchedEffect(initialSection) {
        if (initialSection == SettingsInitialSection.Version) scrollState.scrollTo(scrollState.maxValue)
    }
    // The top padding adds the modal sheet's top inset to the card spacing; the start, end and
    // bottom use the card spacing alone.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .verticalScroll(scrollState)
            .padding(start = CalbankSpacing.card, top = CalbankSpacing.card + CalbankSpacing.modalSheetTopInset, end = CalbankSpacing.card, bottom = CalbankSpacing.card),
        verticalArrangement = Arrangement.spacedBy(CalbankSpacing.section),
    ) {
        Text(text = "Settings", style = CalbankTypeScale.title2.style, fontWeight = FontWeight.Bold)
        SettingsSection(title = "Units and language") {
            // Label and value are both the unit's symbol. The row marks the choice whose value
            // equals settings.energyDisplayUnit, and a tap hands that symbol to
            // applyEnergyDisplayUnit.
            ChoiceRow("Energy", EnergyDisplayUnit.entries.map { Choice(it.symbol, it.symbol) }, settings.energyDisplayUnit) {
                applyEnergyDisplayUnit(runtime, it)
            }
            SettingsDivider()
            // Labels differ from values: tapping Region passes "followRegion", and Metric and
            // Imperial pass their lowercase names to the runtime setter.
            ChoiceRow(
                "Measurements",
                listOf(Choice("Region", "followRegion"), Choice("Metric", "metric"), Choice("Imperial", "imperial")),
                settings.measurementUnitsMode,
            ) { runtime.setMeasurementUnitsMode(it) }
            SettingsDivider()
            // The labels are shown as written. The values "en" and "zh-hans" are the codes passed
            // on to applyFoodAnalysisResponseLanguage and compared with the stored setting.
            ChoiceRow("Analysis language", listOf(Choice("English", "en"), Choice("中文", "zh-hans")), settings.foodAnalysisResponseLanguage) {
                applyFoodAnalysisResponseLanguage(runtime, it)
            }
        }
        SettingsSection(title = "Workspace and Trends") {
            // Offers 3, 4 and 5 columns as integers. A stored value outside that range, for
            // example 6, leaves no button marked, because ChoiceRow compares by equality.
            ChoiceRow("Photo columns", (3..5).map { Choice("$it", it) }, settings.workspaceColumns) { applyWorkspaceColumns(runtime, it) }
            SettingsDivider()
            // The switch writes straight through the runtime setter; its position follows
            // settings.autoSaveCameraPhotosToAlbum once the new state arrives.
            SettingsSwitchRow(
                title = "Save camera photos to album",
                checked = settings.autoSaveCameraPhotosToAlbum,
                onCheckedChange = runtime::setAutoSaveCameraPhotosToAlbum,
            )
            SettingsDivider()
            // The choices are labelled with the raw enum names of TrendCardMode, in declaration
            // order, and the enum value itself is passed to the setter.
            ChoiceRow("Trend cards", TrendCardMode.entries.map { Choice(it.name, it) }, settings.trendCardMode) { runtime.setTrendCardMode(it) }
        }
        SettingsSection(title = "My Day") {
            SettingsSwitchRow(title = "Show date at top", checked = settings.showDateAtTop, onCheckedChange = runtime::setShowDateAtTop)
            SettingsDivider()
            SettingsSwitchRow(title = "Show Day, Week, and Month tabs", checked = settings.showDayWeekMonthTabs, onCheckedChange = runtime::setShowDayWeekMonthTabs)
            SettingsDivider()
            SettingsSwitchRow(title = "Auto-collapse My Day cards", checked = settings.autoCollapseMyDayCards, onCheckedChange = runtime::setAutoCollapseMyDayCards)
        }
        SettingsSection(title = "Account") {
            // A tap only opens the confirmation dialog further down; nothing is signed out until
            // that dialog's confirm button runs the action.
            SettingsRow(title = "Sign out", modifier = Modifier.clickable { showSignOutConfirmation.value = true })
            SettingsDivider()
            // Like sign-out, this only raises the confirmation dialog, where the confirmation word
            // must be typed.
            SettingsRow(
                title = "Delete account",
                modifier = Modifier.clickable { showAccountDeletionConfirmation.value = true },
                subtitle = "Deletes your account and its data.",
            )
        }
        // Shown only while an action has left a non-empty message.
        if (actionStatus.value.isNotEmpty()) {
            Text(text = actionStatus.value, style = CalbankTypeScale.footnote.style)
        }
        SettingsSection(title = "Legal") {
            // Dividers go between rows and never before the first, so n documents produce n − 1
            // dividers.
            LegalDocumentCatalog.items.forEachIndexed { index, item ->
                if (index > 0) SettingsDivider()
                // Hands the item's url to the runtime, which decides how the document is opened.
                SettingsRow(title = item.title, modifier = Modifier.clickable { runtime.openLegalDocument(item.url) })
            }
        }
        // Recomputed on every recomposition from the latest update state; each nullable field
        // below omits its view when it is null.
        val update = AppUpdateSettingsProjection.from(appUpdateState)
        SettingsSection(title = "Version") {
            // With no status, the row's title falls back to "App version".
            SettingsRow(title = update.status ?: "App version", subtitle = update.detail)
            update.releaseNotes?.let { Text(text = it, modifier = Modifier.padding(CalbankSpacing.item), style = CalbankTypeScale.footnote.style) }
            // The bar appears only when the download reports a progress value; without one, only
            // the transferred label is shown. The lambda form lets the indicator read the value
            // when it draws.
            update.downloadProgress?.let { progress ->
                progress.progress?.let { LinearProgressIndicator(progress = { it }, modifier = Modifier.fillMaxWidth().padding(CalbankSpacing.item)) }
                Text(text = progress.transferredLabel, modifier = Modifier.padding(CalbankSpacing.item), style = CalbankTypeScale.footnote.style)
            }
            val action = update.action
            // A button needs both an action and a label. The action is read into a local so the
            // null check smart-casts it inside the click lambda.
            if (action != null && update.actionLabel != null) {
                Button(
                    onClick = { runtime.handleAppUpdateIntent(action) },
                    enabled = update.actionEnabled,
                    modifier = Modifier.fillMaxWidth().padding(CalbankSpacing.item),
                ) { Text(update.actionLabel) }
            }
        }
    }

    // The confirm button does not hide the dialog itself. It launches signOutAction with the
    // status holder and showSignOutConfirmation, and Cancel or an outside dismissal only hides the
    // dialog.
    if (showSignOutConfirmation.value) {
        AlertDialog(
            onDismissRequest = { showSignOutConfirmation.value = false },
            title = { Text("Sign out?") },
            confirmButton = {
                TextButton(onClick = { scope.launch { signOutAction(runtime, actionStatus, showSignOutConfirmation) } }) { Text("Sign out") }
            },
            dismissButton = { TextButton(onClick = { showSignOutConfirmation.value = false }) { Text("Cancel") } },
        )
    }
    // Delete is enabled only when no request is running and the typed text equals the confirmation
    // word exactly, case included. For example, "delete" or "DELETE " with a trailing space keep
    // it disabled.
    if (showAccountDeletionConfirmation.value) {
        AlertDialog(
            onDismissRequest = { showAccountDeletionConfirmation.value = false },
            title = { Text("Delete account?") },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(CalbankSpacing.item)) {
                    // The word is taken from the constant, so the prompt and the enabling check
                    // cannot disagree.
                    Text("Type $AccountDeletionConfirmationWord to confirm. An active subscription is not cancelled by this.")
                    OutlinedTextField(
                        value = accountDeletionConfirmationText.value,
                        onValueChange = { accountDeletionConfirmationText.value = it },
                        singleLine = true,
                    )
                }
            },
            confirmButton = {
                TextButton(
                    enabled = !isRequestingAccountDeletion.value && accountDeletionConfirmationText.value == AccountDeletionConfirmationWord,
                    onClick = {
                        isRequestingAccountDeletion.value = true
                        scope.launch {
                            // Receives every holder it may update: the status line, the request
                            // flag, the dialog visibility and the typed text.
                            accountDeletionAction(
                                runtime,
                                actionStatus,
                                isRequestingAccountDeletion,
                                showAccountDeletionConfirmation,
                                accountDeletionConfirmationText,
                            )
                        }
                    },
                ) { Text("Delete", color = MaterialTheme.colorScheme.error) }
            },
            dismissButton = { TextButton(onClick = { showAccountDeletionConfirmation.value = false }) { Text("Cancel") } },
        )
    }
}

/**
 * Puts each choice as a text button into the lambda slot of SettingsRow. That trailing lambda
 * fills the action slot, not trailing. The choice whose value equals selected by == is bold and in
 * the primary colour; the others use normal weight and the variant colour. A tap calls onSelect
 * with that choice's value, even when it is already selected.
 */
@Composable
private fun <T> ChoiceRow(title: String, choices: List<Choice<T>>, selected: T, onSelect: (T) -> Unit) {
    SettingsRow(title = title) {
        choices.forEach { choice ->
            TextButton(onClick = { onSelect(choice.value) }) {
                Text(
                    text = choice.label,
                    fontWeight = if (choice.value == selected) FontWeight.Bold else FontWeight.Normal,
                    color = if (choice.value == selected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        }
    }
}
