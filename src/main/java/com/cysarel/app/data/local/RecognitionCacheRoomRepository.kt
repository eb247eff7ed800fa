/*
 * Caches food recognition results in a Room table, keyed by normalized source media identity and a
 * semantics key, and maps rows to and from domain cache entries. read looks up the row and first
 * drops it if it has expired. It then checks the stored model version, semantic version, nutrition
 * flag and language against the requested semantics, and decodes the JSON result. Any mismatch or
 * decode failure also deletes the row, so a caller only ever gets a valid entry or null. write
 * encodes the entry and upserts it.
 */
package com.cysarel.app.data.local

import com.cysarel.app.data.local.dao.FoodRecognitionCacheDao
import com.cysarel.app.data.local.entities.FoodRecognitionCacheEntity
import com.cysarel.app.domain.analysis.NormalizedSourceMediaIdentity
import com.cysarel.app.domain.analysis.RecognitionCacheEntry
import com.cysarel.app.domain.analysis.RecognitionCacheRepository
import com.cysarel.app.domain.analysis.RecognitionCacheSemantics
import java.time.Instant

internal class RecognitionCacheRoomRepository(
    private val dao: FoodRecognitionCacheDao,
) : RecognitionCacheRepository {
    override suspend fun read(
        sourceIdentity: NormalizedSourceMediaIdentity,
        semantics: RecognitionCacheSemantics,
        now: Instant,
    ): RecognitionCacheEntry? {
        val entity = dao.find(sourceIdentity.value, semantics.key) ?: return null
        // Expiry is inclusive and a null expiresAt never expires; for example, expiresAt 10:00
        // with now 10:00 gives isBefore false, so the row is treated as expired and deleted.
        val isExpired = entity.expiresAt?.let { !now.isBefore(it) } == true
        if (isExpired) {
            dao.delete(sourceIdentity.value, semantics.key)
            return null
        }

        return runCatching {
            // Each failed require throws inside runCatching, which routes to the delete-and-miss
            // branch below.
            require(entity.modelVersion == semantics.modelVersion)
            require(entity.semanticVersion == semantics.semanticVersion)
            require(entity.includeNutrition == semantics.includeNutrition)
            require(entity.languageCode == semantics.languageCode)

            // The requested semantics object is reused rather than rebuilt from the row, which is
            // sound only because every stored field was just checked equal to it.
            RecognitionCacheEntry(
                sourceIdentity = NormalizedSourceMediaIdentity(entity.sourceIdentity),
                semantics = semantics,
                result = FoodAnalysisResultJsonCodec.decode(entity.resultJson),
                createdAt = entity.createdAt,
                updatedAt = entity.updatedAt,
                expiresAt = entity.expiresAt,
            )
        }.getOrElse {
            // Mismatched or undecodable entries are dropped so they get recomputed.
            dao.delete(sourceIdentity.value, semantics.key)
            null
        }
    }

    override suspend fun write(entry: RecognitionCacheEntry): RecognitionCacheEntry {
        dao.upsert(
            FoodRecognitionCacheEntity(
                sourceIdentity = entry.sourceIdentity.value,
                semanticsKey = entry.semantics.key,
                modelVersion = entry.semantics.modelVersion,
                semanticVersion = entry.semantics.semanticVersion,
                includeNutrition = entry.semantics.includeNutrition,
                languageCode = entry.semantics.languageCode,
                resultJson = FoodAnalysisResultJsonCodec.encode(entry.result),
                createdAt = entry.createdAt,
                updatedAt = entry.updatedAt,
                expiresAt = entry.expiresAt,
            ),
        )
        // The caller's entry is returned as given; nothing is read back from the table after the
        // upsert.
        return entry
    }
}
