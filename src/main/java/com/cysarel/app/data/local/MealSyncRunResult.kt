package com.cysarel.app.data.local

/** Counts from one meal sync pass. */
data class MealSyncRunResult(
    val uploadedImageCount: Int,
    val uploadedCount: Int,
    val appliedRemoteCount: Int,
    val retryableCount: Int,
    val canonicalChangeId: Long,
)
