/*
 * Exception that carries the count of Favorite mutations still retryable and puts that count in
 * its message.
 */
package com.cysarel.app.app.runtime

class FavoriteSyncRetryableException(
    val pendingCount: Int,
) : Exception("$pendingCount Favorite mutation(s) remain retryable.")
