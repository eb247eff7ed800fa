/*
 * Shows a demo screen where the user picks a release-notes preset and a large-font toggle, then
 * opens the startup update dialog with a fixed release descriptor. The preset, the font flag, the
 * open flag and the last action are all saveable state, so they survive configuration changes. The
 * dialog is composed only while the open flag is true, and each dialog callback closes it by
 * clearing that flag. The screen reports to the caller whether its content can scroll, and its
 * bottom padding adds the caller's reserve to the normal screen spacing.
 */
package com.cysarel.app.features.achievements

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.cysarel.app.core.designsystem.CalbankSpacing
import com.cysarel.app.core.designsystem.CalbankTypeScale
import com.cysarel.app.domain.update.AppUpdateReleaseDescriptor
import com.cysarel.app.features.settings.StartupAppUpdateDialog

import java.net.URI

/**
 * bottomContentReserve only enlarges the bottom padding. onUpdate is forwarded only from the
 * dialog's update callback, after local state has been set.
 */
@Composable
fun AppUpdateDialogDemoScreen(
    modifier: Modifier = Modifier,
    bottomContentReserve: Dp = 0.dp,
    onScrollAvailabilityChanged: (Boolean) -> Unit = {},
    onUpdate: () -> Unit = {},
) {
    // Starts at Short. The chosen preset selects a radio row below and supplies the release notes
    // for the dialog.
    var notesPreset by rememberSaveable { mutableStateOf(UpdateDialogNotesPreset.Short) }
    var largeFont by rememberSaveable { mutableStateOf(false) }
    var dialogOpen by rememberSaveable { mutableStateOf(false) }
    // Starts as "None". Each dialog callback overwrites it, and the status line below shows it.
    var lastAction by rememberSaveable { mutableStateOf("None") }
    val scrollState = rememberScrollState()
    // derivedStateOf makes readers recompose only when the boolean flips, not on every maxValue
    // change. For example, maxValue going from 0 to 120 flips it to true, but going from 120 to
    // 300 leaves it unchanged.
    val canScroll by remember { derivedStateOf { scrollState.maxValue > 0 } }
    // Lets the effect below call the newest callback without restarting when the caller passes a
    // new lambda.
    val reportScrollAvailability by rememberUpdatedState(onScrollAvailabilityChanged)
    // Keyed on canScroll, so it runs once on first composition and again only when scroll
    // availability flips.
    LaunchedEffect(canScroll) { reportScrollAvailability(canScroll) }

    // verticalScroll comes before padding, so the padding sits inside the scrollable content and
    // scrolls with it.
    Column(
        modifier = modifier
            .fillMaxSize()
            .verticalScroll(scrollState)
            .padding(
                start = CalbankSpacing.screen,
                top = CalbankSpacing.screen,
                end = CalbankSpacing.screen,
                bottom = CalbankSpacing.screen + bottomContentReserve,
            ),
        verticalArrangement = Arrangement.spacedBy(CalbankSpacing.section),
    ) {
        Text(
            "Preview the startup update dialog. No update check, download, or installation is performed.",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = CalbankTypeScale.body.style,
        )
        // selectableGroup tells accessibility services that the rows below form one radio group.
        Column(
            modifier = Modifier.selectableGroup(),
            verticalArrangement = Arrangement.spacedBy(CalbankSpacing.item),
        ) {
            Text("Release notes", style = CalbankTypeScale.headline.style)
            // Each preset gets its own row, at least 48dp tall. The whole row is the click target
            // and sets notesPreset.
            UpdateDialogNotesPreset.entries.forEach { preset ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(min = 48.dp)
                        .selectable(
                            selected = notesPreset == preset,
                            onClick = { notesPreset = preset },
                            role = Role.RadioButton,
                        ),
                    horizontalArrangement = Arrangement.spacedBy(CalbankSpacing.item),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // A null onClick leaves the button without a handler, so clicks are handled
                    // only by the row's selectable modifier.
                    RadioButton(selected = notesPreset == preset, onClick = null)
                    Text(preset.label, style = CalbankTypeScale.body.style)
                }
            }
        }
        // Same pattern as the radio rows: the row's toggleable handles the click, and the Switch
        // has a null handler.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 48.dp)
                .toggleable(
                    value = largeFont,
                    onValueChange = { largeFont = it },
                    role = Role.Switch,
                ),
            horizontalArrangement = Arrangement.spacedBy(CalbankSpacing.item),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) gives the text column the remaining width, which pushes the switch to the
            // end of the row.
            Column(modifier = Modifier.weight(1f)) {
                Text("Large font (2×)", style = CalbankTypeScale.body.style)
                Text(
                    "Dialog preview only. App font settings stay unchanged.",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = CalbankTypeScale.footnote.style,
                )
            }
            Switch(checked = largeFont, onCheckedChange = null)
        }
        Button(
            onClick = { dialogOpen = true },
            modifier = Modifier.fillMaxWidth(),
        ) {
            Text("Preview update dialog (not installed)")
        }
        Text("Last preview action: $lastAction", style = CalbankTypeScale.callout.style)

        // Nothing from the dialog is composed while the flag is false. The flag is saveable, so an
        // open dialog reappears after recreation.
        if (dialogOpen) {
            // Read outside the provider, so the override below keeps the real density and changes
            // only the font scale, to 2.
            val density = LocalDensity.current
            // Keyed on notesPreset, so the descriptor is rebuilt only when the preset changes.
            val descriptor = remember(notesPreset) {
                // Only releaseNotes varies. The other fields are fixed, and sha256 is 64
                // characters long, the hex length of a SHA-256 digest.
                AppUpdateReleaseDescriptor(
                    packageName = "com.cysarel.app",
                    versionCode = 2,
                    versionName = "0.2.0",
                    apkUri = URI("https://downloads.example.com/update.apk"),
                    sha256 = "a".repeat(64),
                    releaseNotes = notesPreset.notes,
                )
            }
            // The font scale override applies only inside the previewed dialog.
            CompositionLocalProvider(
                LocalDensity provides if (largeFont) Density(density.density, 2f) else density,
            ) {
                // Both callbacks clear dialogOpen first and then record their action. Only the
                // update path calls the caller's onUpdate.
                StartupAppUpdateDialog(
                    release = descriptor,
                    onLater = {
                        dialogOpen = false
                        lastAction = "Later or dismiss"
                    },
                    onUpdate = {
                        dialogOpen = false
                        lastAction = "Update"
                        onUpdate()
                    },
                )
            }
        }
    }
}
