/*
 * Holds one session log entry: its arrival time, its workspace level and its text.
 */
package com.cysarel.app.data.scale

import com.cysarel.app.domain.scale.WorkspaceScaleLogLevel

import java.time.Instant

data class ScaleBleSessionLog(
    val receivedAt: Instant,
    val level: WorkspaceScaleLogLevel,
    val message: String,
)
