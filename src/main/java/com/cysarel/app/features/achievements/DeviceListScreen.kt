/*
 * Shows one card for the workspace scale. It reads the scale adapter from the runtime composition
 * local and collects its status flow in a lifecycle-aware way. It also asks the adapter to make
 * itself available. DeviceListScreen lays out the card, plus an error line when the status carries
 * a failure. DeviceRow draws the icon, the fixed name, an optional battery percentage and a state
 * label, and deviceStatusLabel maps the connection state to that label. Nothing is rendered when
 * the runtime supplies no adapter.
 */
package com.cysarel.app.features.achievements

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.cysarel.app.R
import com.cysarel.app.app.runtime.LocalCalbankRuntime
import com.cysarel.app.core.designsystem.CalbankShapes
import com.cysarel.app.core.designsystem.CalbankTypeScale
import com.cysarel.app.core.designsystem.calbankRoundedFontFamily
import com.cysarel.app.domain.scale.WorkspaceScaleConnectionState
import com.cysarel.app.domain.scale.WorkspaceScaleStatus

private const val CalbankScaleDisplayName = "Calbank Scale"

private val BluetoothIconBackground = Color(0xFF0A84FF)

@Composable
fun DeviceListScreen(modifier: Modifier = Modifier) {
    // With no adapter, the composable returns before emitting anything, so the screen stays empty
    // rather than showing a placeholder or error.
    val adapter = LocalCalbankRuntime.current.workspaceScaleAdapter ?: return
    val status by adapter.status.collectAsStateWithLifecycle()

    // Keyed on the adapter, so ensureAvailable runs when this first enters composition and again
    // only if a different adapter instance arrives. Recompositions caused by status updates do not
    // re-trigger it.
    LaunchedEffect(adapter) {
        adapter.ensureAvailable()
    }

    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        DeviceRow(status = status)
        // The failure line sits below the card and appears only while status.failure is non-null.
        // Its text comes straight from the failure's userMessage.
        status.failure?.let { failure ->
            Text(
                text = failure.userMessage,
                style = CalbankTypeScale.footnote.style,
                color = MaterialTheme.colorScheme.error,
                modifier = Modifier.padding(horizontal = 4.dp),
            )
        }
    }
}

@Composable
private fun DeviceRow(status: WorkspaceScaleStatus) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = CalbankShapes.continuousRoundedRectangle(16.dp),
        color = MaterialTheme.colorScheme.surfaceContainerLow,
        tonalElevation = 0.dp,
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Surface(
                modifier = Modifier.size(38.dp),
                shape = CircleShape,
                color = BluetoothIconBackground,
            ) {
                // A null contentDescription makes accessibility services skip the icon, since the
                // name text beside it already identifies the device.
                Icon(
                    painter = painterResource(id = R.drawable.bluetooth),
                    contentDescription = null,
                    modifier = Modifier.padding(9.dp).size(20.dp),
                    tint = MaterialTheme.colorScheme.onPrimary,
                )
            }
            Text(
                text = CalbankScaleDisplayName,
                modifier = Modifier.padding(start = 14.dp),
                style = CalbankTypeScale.body.style,
                fontWeight = FontWeight.SemiBold,
            )
            // The weighted spacer absorbs all leftover width, which pushes the battery and state
            // column to the row's end edge.
            Spacer(modifier = Modifier.weight(1f))
            Column(horizontalAlignment = Alignment.End) {
                // A battery reading shows only when a level is known and the scale is connected.
                // For example, level 80 while connected shows "80%", while the same level when
                // disconnected shows nothing. The tnum feature gives tabular digits, so the text
                // width stays steady as the number changes.
                status.batteryLevel
                    ?.takeIf { status.isConnected }
                    ?.let { battery ->
                        Text(
                            text = "$battery%",
                            style = CalbankTypeScale.footnote.style.copy(
                                fontWeight = FontWeight.SemiBold,
                                fontFamily = calbankRoundedFontFamily,
                                fontFeatureSettings = "tnum",
                            ),
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                    }
                Text(
                    text = deviceStatusLabel(status),
                    style = CalbankTypeScale.caption1.style,
                    color = if (status.isConnected) {
                        MaterialTheme.colorScheme.primary
                    } else {
                        MaterialTheme.colorScheme.onSurfaceVariant
                    },
                )
            }
        }
    }
}

/**
 * The when expression has no else branch, so the compiler requires every connection state to be
 * listed. Adding a new state will not compile until it gets a label. The Connected state splits on
 * isCharging, showing "Charging" instead of "Connected" while the scale charges.
 */
internal fun deviceStatusLabel(status: WorkspaceScaleStatus): String = when (status.connectionState) {
    WorkspaceScaleConnectionState.Connected -> if (status.isCharging) "Charging" else "Connected"
    WorkspaceScaleConnectionState.Scanning -> "Searching"
    WorkspaceScaleConnectionState.AwaitingSelection -> "Choose device"
    WorkspaceScaleConnectionState.Connecting -> "Connecting"
    WorkspaceScaleConnectionState.Reconnecting -> "Reconnecting"
    WorkspaceScaleConnectionState.PermissionDenied -> "Permission needed"
    WorkspaceScaleConnectionState.Unavailable -> "Unavailable"
    WorkspaceScaleConnectionState.Disconnected -> "Not connected"
}
