/*
 * Declares the queries over food_recognition_cache, whose rows are looked up by the pair
 * sourceIdentity and semanticsKey. upsert writes an entry, find and delete act on one pair, and
 * find returns null when no row matches.
 */
package com.cysarel.app.data.local.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert
import com.cysarel.app.data.local.entities.FoodRecognitionCacheEntity

@Dao
interface FoodRecognitionCacheDao {
    @Upsert
    suspend fun upsert(entity: FoodRecognitionCacheEntity)

    @Query(
        """
        SELECT * FROM food_recognition_cache
        WHERE sourceIdentity = :sourceIdentity
          AND semanticsKey = :semanticsKey
        """,
    )
    suspend fun find(
        sourceIdentity: String,
        semanticsKey: String,
    ): FoodRecognitionCacheEntity?

    @Query(
        "DELETE FROM food_recognition_cache WHERE sourceIdentity = :sourceIdentity AND semanticsKey = :semanticsKey",
    )
    suspend fun delete(sourceIdentity: String, semanticsKey: String)

    /**
     * Rows whose expiresAt is NULL are never removed by this query. Rows expiring exactly at now
     * are removed, and the return value is the number of rows deleted.
     */
    @Query("DELETE FROM food_recognition_cache WHERE expiresAt IS NOT NULL AND expiresAt <= :now")
    suspend fun deleteExpired(now: Long): Int
}
