/*
 * Kinds of recognition asset; RecognitionAsset requires a local path only for Source.
 */
package com.cysarel.app.domain.analysis

enum class RecognitionAssetKind {
    Source,
    AiPreview,
    Canonical,
}
