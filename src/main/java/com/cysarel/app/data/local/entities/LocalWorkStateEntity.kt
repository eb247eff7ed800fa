/*
 * Immutable snapshot of a work item's status, worker class name and remote-call permission.
 */
package com.cysarel.app.data.local.entities

import java.time.Instant

data class LocalWorkStateEntity(
    val id: String,
    val status: String,
    val workerClassName: String,
    val remoteCallsAllowed: Boolean,
    val updatedAt: Instant
)
