/*
 * Builds a developer-only bottom sheet for the workspace that previews feedback, error scenarios
 * and recorded diagnostics, plus the dialogs those previews open. All state is hoisted: the caller
 * passes the current toggles, selected scenarios, reminder count and diagnostic entries, and every
 * user action is reported back through a callback rather than changed here. The top-level
 * composable lays out a header and a scrolling column of three sections, each built on the shared
 * section, row and divider helpers. Choosing an error scenario goes up through onShowScenario;
 * once the caller sets selectedScenario the error dialog appears, and its Debug Details button in
 * turn asks for debugDetailsScenario so the details dialog opens.
 */
package com.cysarel.app.features.workspace.overlays

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ChevronRight
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.ListItemDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.cysarel.app.app.navigation.RootModalRoute
import com.cysarel.app.core.designsystem.CalbankTypeScale
import com.cysarel.app.domain.workspace.WorkspaceLocalErrorScenario
import com.cysarel.app.domain.workspace.WorkspaceQueueReminder
import com.cysarel.app.domain.workspace.workspaceLocalErrorScenarios
import com.cysarel.app.features.workspace.feedback.WorkspaceDiagnosticEntry

/**
 * Both dialogs are composed as siblings of the sheet, not inside it, so they can show while the
 * sheet stays open. Each appears only while its scenario argument is non-null, and the two are
 * independent, so both can be visible at once.
 */
@Composable
fun WorkspaceDebugSheet(
    selectedScenario: WorkspaceLocalErrorScenario?,
    debugDetailsScenario: WorkspaceLocalErrorScenario?,
    diagnosticEntries: List<WorkspaceDiagnosticEntry>,
    queueReminderCount: Int,
    showCalorieDeveloperFeedback: Boolean,
    onCalorieDeveloperFeedbackChanged: (Boolean) -> Unit,
    showCalorieDeveloperControls: Boolean,
    onCalorieDeveloperControlsChanged: (Boolean) -> Unit,
    onDismiss: () -> Unit,
    onShowScenario: (WorkspaceLocalErrorScenario) -> Unit,
    onDismissScenario: () -> Unit,
    onShowDebugDetails: (WorkspaceLocalErrorScenario) -> Unit,
    onDismissDebugDetails: () -> Unit,
    onClearDiagnostics: () -> Unit,
    onPresentRootModal: (RootModalRoute) -> Unit,
    onShowQueueReminder: () -> Unit,
    onShowSnackbar: () -> Unit,
) {
    // Skipping the partially expanded state opens the sheet fully, and with gestures off it cannot
    // be dragged shut. It closes only through onDismissRequest or the header close button. The
    // built-in insets are zeroed because the column below pads only the bottom safe-drawing inset.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        sheetGesturesEnabled = false,
        shape = BottomSheetDefaults.ExpandedShape,
        containerColor = MaterialTheme.colorScheme.surface,
        tonalElevation = BottomSheetDefaults.Elevation,
        dragHandle = null,
        contentWindowInsets = { androidx.compose.foundation.layout.WindowInsets(0) },
    ) {
        BoxWithConstraints(modifier = Modifier.fillMaxWidth()) {
            // The sheet is fixed at 72% of the height available to it, so 800dp of room gives
            // 576dp. Its body scrolls inside that height rather than growing the sheet.
            val sheetHeight = maxHeight * 0.72f
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(sheetHeight)
                    .windowInsetsPadding(
                        WindowInsets.safeDrawing.only(WindowInsetsSides.Bottom),
                    ),
            ) {
                WorkspaceDebugSheetHeader(onDismiss = onDismiss)
                HorizontalDivider()
                // weight(1f) gives this column whatever height is left after the header and
                // divider, which bounds it so verticalScroll has a finite viewport to scroll
                // within.
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .verticalScroll(rememberScrollState())
                        .padding(horizontal = 16.dp, vertical = 16.dp),
                    verticalArrangement = Arrangement.spacedBy(24.dp),
                ) {
                    WorkspaceFeedbackProbes(
                        queueReminderCount = queueReminderCount,
                        showCalorieDeveloperFeedback = showCalorieDeveloperFeedback,
                        onCalorieDeveloperFeedbackChanged = onCalorieDeveloperFeedbackChanged,
                        showCalorieDeveloperControls = showCalorieDeveloperControls,
                        onCalorieDeveloperControlsChanged = onCalorieDeveloperControlsChanged,
                        onShowQueueReminder = onShowQueueReminder,
                        onShowSnackbar = onShowSnackbar,
                    )
                    WorkspaceErrorProbes(onShowScenario = onShowScenario)
                    WorkspaceDiagnosticSection(
                        entries = diagnosticEntries,
                        onClear = onClearDiagnostics,
                    )
                    // This footnote sits at the end of the scrolling content, so it is reached
                    // only after scrolling past all three sections.
                    Text(
                        text = "These actions affect only the current debug presentation.",
                        modifier = Modifier.padding(horizontal = 8.dp, vertical = 8.dp),
                        style = CalbankTypeScale.footnote.style,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
            }
        }
    }

    // The error dialog's Debug Details button forwards this same scenario, so the details dialog
    // below opens for the scenario currently shown.
    selectedScenario?.let { scenario ->
        WorkspaceErrorDialog(
            scenario = scenario,
            onDismiss = onDismissScenario,
            onShowDebugDetails = { onShowDebugDetails(scenario) },
            onPresentRootModal = onPresentRootModal,
        )
    }

    // This dialog is composed after the error dialog and is independent of it. Its Close button
    // and outside dismissal both call onDismissDebugDetails, which leaves selectedScenario
    // untouched.
    debugDetailsScenario?.let { scenario ->
        AlertDialog(
            onDismissRequest = onDismissDebugDetails,
            confirmButton = {
                TextButton(onClick = onDismissDebugDetails) {
                    Text("Close")
                }
            },
            title = { Text("Debug Details") },
            text = {
                SelectionContainer {
                    // Long debug text is capped at 280dp and scrolls within the dialog, and the
                    // SelectionContainer lets it be selected and copied.
                    Text(
                        text = scenario.debugDetails,
                        modifier = Modifier
                            .heightIn(max = 280.dp)
                            .verticalScroll(rememberScrollState()),
                    )
                }
            },
        )
    }
}

/**
 * Draws a title row with a close button above a subtitle. The close button calls the same
 * onDismiss the sheet uses for its own dismiss request.
 */
@Composable
private fun WorkspaceDebugSheetHeader(
    onDismiss: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 24.dp, top = 16.dp, end = 12.dp, bottom = 16.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) lets the title take the free width and pushes the close button to the
            // row's end. Heading semantics expose it to accessibility heading navigation.
            Text(
                text = "Workspace debug",
                modifier = Modifier
                    .weight(1f)
                    .semantics { heading() },
                style = CalbankTypeScale.title3.style,
            )
            IconButton(onClick = onDismiss) {
                Icon(
                    imageVector = Icons.Outlined.Close,
                    contentDescription = "Close workspace debug controls",
                )
            }
        }
        Text(
            text = "Developer tools · Current session only",
            style = CalbankTypeScale.callout.style,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}

/**
 * Provides the shared frame for every section: a primary-colored heading row with an optional
 * trailing action slot, a description line, then the content inside a tonal Surface. Content runs
 * in a plain Column, so callers stack their rows and supply their own dividers.
 */
@Composable
private fun WorkspaceDebugSection(
    title: String,
    description: String,
    action: (@Composable () -> Unit)? = null,
    content: @Composable ColumnScope.() -> Unit,
) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 8.dp, end = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = title,
                modifier = Modifier
                    .weight(1f)
                    .semantics { heading() },
                color = MaterialTheme.colorScheme.primary,
                style = CalbankTypeScale.subheadline.style,
            )
            // When action is null nothing is drawn here, and the title keeps the full width.
            action?.invoke()
        }
        Text(
            text = description,
            modifier = Modifier.padding(horizontal = 8.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = CalbankTypeScale.callout.style,
        )
        // The 1dp tonal elevation tints the group slightly against the sheet's own surface color,
        // so the grouped rows stand apart.
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = MaterialTheme.shapes.large,
            color = MaterialTheme.colorScheme.surface,
            tonalElevation = 1.dp,
        ) {
            Column {
                content()
            }
        }
    }
}

/**
 * Draws a list row with a chevron that acts as a button. The whole row is the click target with
 * the button role, and the icon has no content description because it is decorative.
 */
@Composable
private fun WorkspaceDebugActionRow(
    title: String,
    description: String,
    onClick: () -> Unit,
) {
    ListItem(
        headlineContent = { Text(title) },
        supportingContent = { Text(description) },
        trailingContent = { Icon(Icons.Outlined.ChevronRight, contentDescription = null) },
        colors = ListItemDefaults.colors(containerColor = Color.Transparent),
        modifier = Modifier.clickable(role = Role.Button, onClick = onClick),
    )
}

/**
 * Draws an inset divider placed between rows inside a section. Callers add it only before the
 * second and later rows, so no divider leads a list.
 */
@Composable
private fun WorkspaceDebugRowDivider() {
    HorizontalDivider(
        modifier = Modifier.padding(horizontal = 16.dp),
        color = MaterialTheme.colorScheme.outlineVariant,
    )
}

/**
 * Builds two toggle rows and two action rows. The toggles only report the requested value through
 * their callbacks, so each switch changes only after the caller passes the new Boolean back in.
 */
@Composable
private fun WorkspaceFeedbackProbes(
    queueReminderCount: Int,
    showCalorieDeveloperFeedback: Boolean,
    onCalorieDeveloperFeedbackChanged: (Boolean) -> Unit,
    showCalorieDeveloperControls: Boolean,
    onCalorieDeveloperControlsChanged: (Boolean) -> Unit,
    onShowQueueReminder: () -> Unit,
    onShowSnackbar: () -> Unit,
) {
    // The reminder is remembered, so the same instance supplies its messages across recompositions
    // of this section.
    val reminder = remember { WorkspaceQueueReminder() }
    WorkspaceDebugSection(
        title = "Feedback probes",
        description = "Preview feedback using the Workspace presentation host.",
    ) {
        // The Switch has no handler of its own; toggleable on the row handles taps. The whole row
        // therefore flips the value, and a tap is not handled twice.
        ListItem(
            headlineContent = { Text("Calorie feedback") },
            supportingContent = {
                Text("Reserve space for developer-only calorie feedback.")
            },
            trailingContent = {
                Switch(
                    checked = showCalorieDeveloperFeedback,
                    onCheckedChange = null,
                )
            },
            colors = ListItemDefaults.colors(containerColor = Color.Transparent),
            modifier = Modifier.toggleable(
                value = showCalorieDeveloperFeedback,
                role = Role.Switch,
                onValueChange = onCalorieDeveloperFeedbackChanged,
            ),
        )
        WorkspaceDebugRowDivider()
        // This row is built the same way as the feedback row above, but is bound to the controls
        // flag and its callback.
        ListItem(
            headlineContent = { Text("Calorie controls") },
            supportingContent = {
                Text("Use Esc to cancel and Command-S or Ctrl-S to submit.")
            },
            trailingContent = {
                Switch(
                    checked = showCalorieDeveloperControls,
                    onCheckedChange = null,
                )
            },
            colors = ListItemDefaults.colors(containerColor = Color.Transparent),
            modifier = Modifier.toggleable(
                value = showCalorieDeveloperControls,
                role = Role.Switch,
                onValueChange = onCalorieDeveloperControlsChanged,
            ),
        )
        WorkspaceDebugRowDivider()
        WorkspaceDebugActionRow(
            title = "Show Snackbar",
            description = "Close this sheet and preview a message above the Tab Bar.",
            onClick = onShowSnackbar,
        )
        WorkspaceDebugRowDivider()
        // The description depends on how often the reminder was triggered. A count of 0 gives the
        // preview hint, 1 gives "Triggered 1 time" and 3 gives "Triggered 3 times".
        WorkspaceDebugActionRow(
            title = "Queue reminder",
            description = if (queueReminderCount == 0) {
                "Preview the first reminder, then the already-queued message."
            } else {
                "Triggered $queueReminderCount ${if (queueReminderCount == 1) "time" else "times"}"
            },
            onClick = onShowQueueReminder,
        )
        // A count of 1 shows reminder.firstMessage, and any higher count shows
        // reminder.repeatedMessage, so a count of 2 shows the repeated text. At 0 no message line
        // is drawn.
        if (queueReminderCount > 0) {
            Text(
                text = if (queueReminderCount == 1) {
                    reminder.firstMessage
                } else {
                    reminder.repeatedMessage
                },
                modifier = Modifier.padding(start = 16.dp, end = 16.dp, bottom = 16.dp),
                style = CalbankTypeScale.footnote.style,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }
}

/**
 * Lists the diagnostic entries with their count in the heading. Clear is disabled while the list
 * is empty, and the empty case shows a placeholder row instead of the selectable list.
 */
@Composable
private fun WorkspaceDiagnosticSection(
    entries: List<WorkspaceDiagnosticEntry>,
    onClear: () -> Unit,
) {
    WorkspaceDebugSection(
        title = "Diagnostics · ${entries.size}",
        description = "Recent developer-only events, newest first. Details are selectable.",
        action = {
            TextButton(onClick = onClear, enabled = entries.isNotEmpty()) {
                Text("Clear")
            }
        },
    ) {
        if (entries.isEmpty()) {
            ListItem(
                headlineContent = { Text("No recent events") },
                supportingContent = { Text("New developer probes and local error displays appear here.") },
                colors = ListItemDefaults.colors(containerColor = Color.Transparent),
            )
        } else {
            // One SelectionContainer wraps every entry, so a single selection can span several
            // rows.
            SelectionContainer {
                Column {
                    // asReversed shows the last entry of the list at the top, so entries A, B, C
                    // display as C, B, A. It is a reversed view over the list, not a copy.
                    entries.asReversed().forEachIndexed { index, entry ->
                        if (index > 0) {
                            WorkspaceDebugRowDivider()
                        }
                        // The headline joins the entry's sequence number and source, as in "#7 ·
                        // source". A null detail falls back to placeholder text, so every row
                        // keeps a supporting line.
                        ListItem(
                            overlineContent = { Text(entry.diagnostic.operation) },
                            headlineContent = { Text("#${entry.sequence} · ${entry.diagnostic.source}") },
                            supportingContent = {
                                Text(entry.diagnostic.detail ?: "No detail provided.")
                            },
                            colors = ListItemDefaults.colors(containerColor = Color.Transparent),
                        )
                    }
                }
            }
        }
    }
}

/**
 * Adds one action row for each scenario returned by workspaceLocalErrorScenarios(), in that order
 * and with dividers between them. Tapping a row only reports the scenario upward.
 */
@Composable
private fun WorkspaceErrorProbes(
    onShowScenario: (WorkspaceLocalErrorScenario) -> Unit,
) {
    WorkspaceDebugSection(
        title = "Error scenarios",
        description = "Preview error messages, recovery actions and upgrade screens.",
    ) {
        workspaceLocalErrorScenarios().forEachIndexed { index, scenario ->
            if (index > 0) {
                WorkspaceDebugRowDivider()
            }
            // A leading "Show " is stripped and the next character is uppercased, so a title such
            // as "Show offline state" becomes "Offline state". Titles without the prefix only get
            // their first character uppercased.
            WorkspaceDebugActionRow(
                title = scenario.title
                    .removePrefix("Show ")
                    .replaceFirstChar { it.uppercase() },
                description = "Action: ${scenario.primaryCtaLabel}",
                onClick = { onShowScenario(scenario) },
            )
        }
    }
}

/**
 * Shows the dialog for the selected scenario. The confirm button runs the scenario's primary call
 * to action, and the dismiss-side button opens debug details while this dialog stays open.
 */
@Composable
private fun WorkspaceErrorDialog(
    scenario: WorkspaceLocalErrorScenario,
    onDismiss: () -> Unit,
    onShowDebugDetails: () -> Unit,
    onPresentRootModal: (RootModalRoute) -> Unit,
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(
                onClick = {
                    // Read the route before dismissing, then present it once the dialog is gone.
                    val route = scenario.primaryCtaRoute
                    onDismiss()
                    if (route != null) {
                        // When the route is null, the button only dismisses the dialog.
                        onPresentRootModal(route)
                    }
                },
            ) {
                // The confirm label comes from the scenario, so it matches the "Action:" text
                // shown in that scenario's list row.
                Text(scenario.primaryCtaLabel)
            }
        },
        dismissButton = {
            TextButton(onClick = onShowDebugDetails) {
                Text("Debug Details")
            }
        },
        title = { Text("Workspace Error") },
        text = {
            Text(
                text = scenario.supportingText,
                modifier = Modifier
                    .heightIn(max = 280.dp)
                    .verticalScroll(rememberScrollState()),
            )
        },
    )
}
