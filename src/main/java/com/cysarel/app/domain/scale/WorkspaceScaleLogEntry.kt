package com.cysarel.app.domain.scale

import java.time.Instant

/** One scale diagnostic entry. */
data class WorkspaceScaleLogEntry(
    val receivedAt: Instant,
    val level: WorkspaceScaleLogLevel,
    val message: String,
)
