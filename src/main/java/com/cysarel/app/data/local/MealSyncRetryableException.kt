/*
 * Signals that a sync pass left outbox tasks retryable, and its message states how many.
 */
package com.cysarel.app.data.local

internal class MealSyncRetryableException(
    retryableCount: Int,
) : Exception("Meal sync retained $retryableCount retryable outbox task(s).")
