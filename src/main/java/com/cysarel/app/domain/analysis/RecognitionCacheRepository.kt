/*
 * Suspending storage contract for cache entries; read takes the current time, and write may throw
 * JSONException.
 */
package com.cysarel.app.domain.analysis

import java.time.Instant

import org.json.JSONException

interface RecognitionCacheRepository {
    suspend fun read(
        sourceIdentity: NormalizedSourceMediaIdentity,
        semantics: RecognitionCacheSemantics,
        now: Instant,
    ): RecognitionCacheEntry?

    @Throws(JSONException::class)
    suspend fun write(entry: RecognitionCacheEntry): RecognitionCacheEntry
}
