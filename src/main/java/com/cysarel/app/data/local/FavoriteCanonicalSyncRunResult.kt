/*
 * Counts and resulting change-id cursor from one favorites sync pass.
 */
package com.cysarel.app.data.local

data class FavoriteCanonicalSyncRunResult(
    val uploadedCount: Int,
    val retryableCount: Int,
    val terminalCount: Int,
    val appliedRemoteCount: Int,
    val cursor: Long,
)
