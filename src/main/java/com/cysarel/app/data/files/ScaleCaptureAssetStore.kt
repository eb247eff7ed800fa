/*
 * Declares a suspending delete that takes a record's image path and thumbnail path together.
 */
package com.cysarel.app.data.files

interface ScaleCaptureAssetStore {
    suspend fun delete(recordImagePath: String, recordThumbnailPath: String)
}
