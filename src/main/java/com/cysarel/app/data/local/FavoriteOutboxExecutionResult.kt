/*
 * Counts of outbox items by outcome from one execution: completed, retryable, terminal.
 */
package com.cysarel.app.data.local

data class FavoriteOutboxExecutionResult(
    val completedCount: Int,
    val retryableCount: Int,
    val terminalCount: Int,
)
