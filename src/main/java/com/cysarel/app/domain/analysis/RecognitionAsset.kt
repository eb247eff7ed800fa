/*
 * Describes one file used for recognition; construction throws IllegalArgumentException when the
 * key, file name or MIME type is blank.
 */
package com.cysarel.app.domain.analysis

data class RecognitionAsset(
    val sourceIdentity: RecognitionSourceIdentity,
    val kind: RecognitionAssetKind,
    val mediaKey: String,
    val fileName: String,
    val mimeType: String,
    val localPath: String? = null,
) {
    init {
        require(mediaKey.isNotBlank()) { "Recognition asset key must not be blank." }
        require(fileName.isNotBlank()) { "Recognition asset file name must not be blank." }
        require(mimeType.isNotBlank()) { "Recognition asset MIME type must not be blank." }
        // Only Source assets need a path; AiPreview and Canonical assets may leave it null.
        if (kind == RecognitionAssetKind.Source) {
            requireNotNull(localPath) { "A source asset must have a local path." }
        }
    }
}
