/*
 * Suspend helpers send a tare, connect or disconnect command to a scale adapter and then write a
 * status line into a feedback state. Feedback is set only after the adapter call returns, so a
 * throwing call leaves it unchanged.
 */
package com.cysarel.app.features.achievements

import androidx.compose.runtime.MutableState

import com.cysarel.app.domain.scale.WorkspaceScaleAdapter
import com.cysarel.app.domain.scale.WorkspaceScaleCommandResult
import com.cysarel.app.domain.scale.WorkspaceScaleDevice

internal suspend fun tareScale(adapter: WorkspaceScaleAdapter, feedback: MutableState<String>) {
    val result = adapter.tare()
    // A rejected tare shows the failure's userMessage after the prefix.
    feedback.value = when (result) {
        WorkspaceScaleCommandResult.Completed -> "Tare: acknowledged"
        is WorkspaceScaleCommandResult.Rejected -> "Tare: ${result.failure.userMessage}"
    }
}

internal suspend fun disconnectScale(adapter: WorkspaceScaleAdapter, feedback: MutableState<String>) {
    adapter.disconnect()
    feedback.value = "Disconnected."
}

internal suspend fun connectScale(adapter: WorkspaceScaleAdapter, device: WorkspaceScaleDevice, feedback: MutableState<String>) {
    adapter.connect()
    // The device is used only for its displayName in this message.
    feedback.value = "Connecting to ${device.displayName}."
}
