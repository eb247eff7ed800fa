/*
 * Holds default reminder texts, one for a first background queueing and one for repeat queueing.
 */
package com.cysarel.app.domain.workspace

data class WorkspaceQueueReminder(
    val title: String = "Background queue reminder",
    val firstMessage: String = "Queued in background. Check task list for progress.",
    val repeatedMessage: String = "Already in background queue. Check task list for progress.",
)
