/*
 * Checks how RecognitionCacheSemantics normalises its cache key and which user action
 * FoodErrorTranslator picks for several error codes.
 */
package com.cysarel.app.domain.analysis

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class RecognitionRulesTest {
    @Test
    fun cacheKeyNormalizesItsFields() {
        // The key puts the second argument first, trims both ids and writes nutrition as 1 or 0.
        // The language is trimmed and lowercased, and null becomes none.
        assertEquals("s1|m2|nutrition=1|language=en", RecognitionCacheSemantics(" m2 ", "s1", true, " EN ").key)
        assertEquals("s1|m2|nutrition=0|language=none", RecognitionCacheSemantics("m2", "s1", false, null).key)
        // A 21-character language is rejected when the object is constructed.
        assertTrue(runCatching { RecognitionCacheSemantics("m2", "s1", true, "x".repeat(21)) }.isFailure)
    }

    @Test
    fun errorTranslatorPicksTheUserAction() {
        fun action(code: RecognitionErrorCode, retryable: Boolean) =
            FoodErrorTranslator.translate(RecognitionError(code, RecognitionFailureStage.Submission, "failed", retryable)).action
        // For RemoteFailure the retryable flag picks Retry or Dismiss. TransportInterrupted still
        // gives Retry with the flag false, and RequestPreparationFailed still gives Dismiss with
        // it true.
        assertEquals(RecognitionUserAction.Retry, action(RecognitionErrorCode.RemoteFailure, true))
        assertEquals(RecognitionUserAction.Dismiss, action(RecognitionErrorCode.RemoteFailure, false))
        assertEquals(RecognitionUserAction.Retry, action(RecognitionErrorCode.TransportInterrupted, false))
        assertEquals(RecognitionUserAction.Upgrade, action(RecognitionErrorCode.QuotaExceeded, true))
        assertEquals(RecognitionUserAction.Refresh, action(RecognitionErrorCode.AnalysisPending, false))
        assertEquals(RecognitionUserAction.Dismiss, action(RecognitionErrorCode.RequestPreparationFailed, true))
    }
}
