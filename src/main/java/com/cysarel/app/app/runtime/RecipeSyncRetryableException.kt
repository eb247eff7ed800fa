/*
 * Exception that carries the count of Recipe mutations still retryable and puts that count in its
 * message.
 */
package com.cysarel.app.app.runtime

class RecipeSyncRetryableException(
    val pendingCount: Int,
) : Exception("$pendingCount Recipe mutation(s) remain retryable.")
