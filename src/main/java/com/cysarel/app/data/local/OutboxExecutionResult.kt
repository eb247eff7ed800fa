package com.cysarel.app.data.local

/**
 * Counts of outbox items completed and items left retryable.
 */
data class OutboxExecutionResult(
    val completedCount: Int,
    val retryableCount: Int,
)
