/*
 * Tallies one outbox run: how many entries completed, stayed retryable, or ended terminally.
 */
package com.cysarel.app.data.local

data class RecipeOutboxExecutionResult(
    val completedCount: Int,
    val retryableCount: Int,
    val terminalCount: Int,
)
