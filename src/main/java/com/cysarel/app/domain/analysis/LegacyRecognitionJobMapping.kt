/*
 * Holds a rebuilt recognition request together with its single legacy attempt.
 */
package com.cysarel.app.domain.analysis

data class LegacyRecognitionJobMapping(
    val request: RecognitionRequest,
    val attempt: RecognitionAttempt
)
