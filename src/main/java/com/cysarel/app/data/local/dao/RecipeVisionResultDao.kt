/*
 * Inserts vision results, where a constraint conflict aborts the insert with an exception, and
 * reads a job's result for its owner.
 */
package com.cysarel.app.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.cysarel.app.data.local.entities.RecipeVisionResultEntity
import java.util.UUID

@Dao
interface RecipeVisionResultDao {
    @Query("""
        SELECT * FROM recipe_vision_results
        WHERE jobId = :jobId AND ownerUserId = :ownerUserId
        LIMIT 1
    """)
    /**
     * Null when the job has no result or belongs to another owner.
     */
    suspend fun byJobAndOwner(
        jobId: UUID,
        ownerUserId: UUID,
    ): RecipeVisionResultEntity?

    @Insert(onConflict = OnConflictStrategy.ABORT)
    suspend fun insert(entity: RecipeVisionResultEntity)
}
