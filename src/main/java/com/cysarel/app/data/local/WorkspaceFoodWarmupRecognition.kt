/*
 * Separates the cache check from the recognition step. The warmup runtime calls recognize only
 * after cached returns false for that photo.
 */
package com.cysarel.app.data.local

import com.cysarel.app.domain.analysis.FoodRecognitionTrigger
import com.cysarel.app.domain.analysis.NormalizedSourceMediaIdentity
import com.cysarel.app.domain.analysis.WorkspaceFoodPhoto

interface WorkspaceFoodWarmupRecognition {
    suspend fun cached(sourceIdentity: NormalizedSourceMediaIdentity): Boolean

    suspend fun recognize(photo: WorkspaceFoodPhoto, trigger: FoodRecognitionTrigger)
}
