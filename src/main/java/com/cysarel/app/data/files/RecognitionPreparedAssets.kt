/*
 * Groups one normalized source identity with source, AI preview and canonical recognition assets,
 * plus an optional capture location string.
 */
package com.cysarel.app.data.files

import com.cysarel.app.domain.analysis.NormalizedSourceMediaIdentity
import com.cysarel.app.domain.analysis.RecognitionAsset

data class RecognitionPreparedAssets(
    val sourceIdentity: NormalizedSourceMediaIdentity,
    val source: RecognitionAsset,
    val aiPreview: RecognitionAsset,
    val canonical: RecognitionAsset,
    val captureLocation: String? = null,
)
