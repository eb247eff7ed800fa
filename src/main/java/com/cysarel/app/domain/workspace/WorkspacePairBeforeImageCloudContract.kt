/*
 * Holds default display labels reporting that the before image is neither uploaded to storage nor
 * staged for cloud sync.
 */
package com.cysarel.app.domain.workspace

data class WorkspacePairBeforeImageCloudContract(
    val title: String = "Before image cloud contract deferred",
    val bucketLabel: String = "food-images bucket placeholder",
    val pathShape: String = "<user-id>/full_analysis/<idempotency>_before.jpg",
    val uploadStateLabel: String = "No Supabase Storage upload",
    val syncStateLabel: String = "No cloud sync task staged",
)
