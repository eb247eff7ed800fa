/*
 * Holds the per-step counts of one sync run and the cursor's change id afterward.
 */
package com.cysarel.app.data.local

data class RecipeCanonicalSyncRunResult(
    val claimedCount: Int,
    val uploadedCount: Int,
    val retryableCount: Int,
    val terminalCount: Int,
    val appliedRemoteCount: Int,
    val cursor: Long,
)
