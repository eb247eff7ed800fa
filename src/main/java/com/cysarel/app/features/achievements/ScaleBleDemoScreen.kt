/*
 * Shows the live state of the runtime's workspace scale adapter and lets the user drive it:
 * discovered devices with a Connect button each, tare, disconnect, and a dialog that sets the
 * scale light. The adapter's status flow feeds the headline and the device list. Button actions
 * run in a scope tied to this composition and all report into one shared feedback holder.
 * ScaleDemoConfigurationRow lays out one setting label with its availability text.
 */
package com.cysarel.app.features.achievements

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.cysarel.app.app.runtime.LocalCalbankRuntime
import com.cysarel.app.core.designsystem.CalbankGroupedCard
import com.cysarel.app.core.designsystem.CalbankTypeScale
import com.cysarel.app.domain.scale.WorkspaceScaleLightIntent
import kotlinx.coroutines.launch

// Scale BLE demo: the shared scale connection's scan results, commands and light control.
@Composable
internal fun ScaleBleDemoScreen(modifier: Modifier = Modifier) {
    // With no workspace scale adapter in the runtime, the screen returns before drawing anything
    // or starting a scan.
    val adapter = LocalCalbankRuntime.current.workspaceScaleAdapter ?: return
    // collectAsStateWithLifecycle collects only while the lifecycle is at least started, so the
    // shown status can lag while the app is in the background.
    val status by adapter.status.collectAsStateWithLifecycle()
    val scope = rememberCoroutineScope()
    // The MutableState holder itself is kept, not a delegated String, so the same object can be
    // handed to the connect, tare and disconnect helpers.
    val feedback = remember { mutableStateOf("") }
    var showLightControl by remember { mutableStateOf(false) }
    // Scans while the demo is shown.
    DisposableEffect(adapter) {
        // Keyed on adapter: if a different adapter instance arrives, onDispose stops the old scan
        // before the new adapter starts one.
        adapter.startScan()
        onDispose { adapter.stopScan() }
    }

    Column(
        modifier = modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text(deviceStatusLabel(status), style = CalbankTypeScale.headline.style)
        // One row per discovered device, rebuilt whenever the status flow emits a new list.
        status.discoveredDevices.forEach { device ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("${device.displayName} (${device.rssi} dBm)", modifier = Modifier.weight(1f))
                // selectDevice runs at once on the click; only the connect call goes into the
                // coroutine, so the selection is recorded before connecting starts.
                OutlinedButton(onClick = {
                    adapter.selectDevice(device)
                    scope.launch { connectScale(adapter, device, feedback) }
                }) { Text("Connect") }
            }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Coroutines from rememberCoroutineScope are cancelled when this screen leaves
            // composition, which also stops a tare, connect or disconnect still in progress.
            OutlinedButton(onClick = { scope.launch { tareScale(adapter, feedback) } }) { Text("Tare") }
            OutlinedButton(onClick = { scope.launch { disconnectScale(adapter, feedback) } }) { Text("Disconnect") }
            OutlinedButton(onClick = { showLightControl = true }) {
                // The button label reuses the dialog's title lambda, calling it directly as
                // content.
                ComposableSingletonsScaleBleDemoScreen.lightControlTitle()
            }
        }
        if (feedback.value.isNotEmpty()) Text(feedback.value, color = MaterialTheme.colorScheme.onSurfaceVariant)
        CalbankGroupedCard(content = ComposableSingletonsScaleBleDemoScreen.scaleDemoDeviceRows)
    }
    // The light buttons leave the dialog open, so both light intents can be tried in turn. Only
    // Done or a dismiss resets the flag.
    if (showLightControl) {
        AlertDialog(
            onDismissRequest = { showLightControl = false },
            title = ComposableSingletonsScaleBleDemoScreen.lightControlTitle,
            text = ComposableSingletonsScaleBleDemoScreen.lightControlDescription,
            confirmButton = {
                Row {
                    TextButton(
                        onClick = { adapter.setLight(WorkspaceScaleLightIntent.GreenBreathingDoublePulse) },
                        content = ComposableSingletonsScaleBleDemoScreen.greenButtonLabel,
                    )
                    TextButton(
                        onClick = { adapter.setLight(WorkspaceScaleLightIntent.WhiteBreathingDoublePulse) },
                        content = ComposableSingletonsScaleBleDemoScreen.whiteButtonLabel,
                    )
                }
            },
            dismissButton = {
                TextButton(
                    onClick = { showLightControl = false },
                    content = ComposableSingletonsScaleBleDemoScreen.doneButtonLabel,
                )
            },
        )
    }
}

/** One scale setting the demo lists, with why it is not available here. */
@Composable
internal fun ScaleDemoConfigurationRow(label: String, availability: String) {
    // The weighted Spacer takes all the free width, which keeps the label at the start and the
    // availability text at the end.
    Row(
        modifier = Modifier.fillMaxWidth().padding(vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(label, style = CalbankTypeScale.body.style)
        Spacer(Modifier.weight(1f))
        Text(
            availability,
            modifier = Modifier.padding(start = 12.dp),
            style = CalbankTypeScale.caption1.style,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}
