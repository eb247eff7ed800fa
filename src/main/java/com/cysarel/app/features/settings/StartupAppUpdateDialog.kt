/*
 * Shows a startup alert offering an app update for one release, with "Update" and "Later" buttons
 * that report back through the two callbacks. Backing out or tapping outside the dialog goes to
 * onLater, the same as pressing "Later". The body is a version message plus optional release notes
 * in a scrollable column. Each dialog slot provides the caller's LocalDensity again, so all
 * content uses the caller's density.
 */
package com.cysarel.app.features.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp

import com.cysarel.app.core.designsystem.CalbankSpacing
import com.cysarel.app.core.designsystem.CalbankTypeScale
import com.cysarel.app.domain.update.AppUpdateReleaseDescriptor

@Composable
fun StartupAppUpdateDialog(
    release: AppUpdateReleaseDescriptor,
    onLater: () -> Unit,
    onUpdate: () -> Unit,
) {
    // The dialog window gets its own density; keep the caller's in every slot.
    val currentDensity = LocalDensity.current
    // Because onDismissRequest is onLater, the caller cannot tell a dismissal from pressing
    // "Later".
    AlertDialog(
        onDismissRequest = onLater,
        confirmButton = {
            CompositionLocalProvider(LocalDensity provides currentDensity) {
                // This button is the only path in the dialog that calls onUpdate.
                TextButton(onClick = onUpdate) { Text("Update") }
            }
        },
        dismissButton = {
            CompositionLocalProvider(LocalDensity provides currentDensity) {
                TextButton(onClick = onLater) { Text("Later") }
            }
        },
        title = {
            CompositionLocalProvider(LocalDensity provides currentDensity) {
                Text("Update available")
            }
        },
        text = {
            CompositionLocalProvider(LocalDensity provides currentDensity) {
                // Capping the height at 240dp and making it scroll keeps long release notes inside
                // the column, so they cannot stretch the dialog.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(max = 240.dp)
                        .verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.spacedBy(CalbankSpacing.item),
                    horizontalAlignment = Alignment.Start,
                ) {
                    Text(
                        text = "Version ${release.versionName} is available. Open Settings to download or install the update.",
                        style = CalbankTypeScale.body.style,
                    )
                    // Notes are trimmed first, so null, empty or whitespace-only notes (for
                    // example "  \n") add no second Text at all.
                    release.releaseNotes?.trim()?.takeIf { it.isNotEmpty() }?.let { notes ->
                        Text(text = notes, style = CalbankTypeScale.callout.style)
                    }
                }
            }
        },
    )
}
