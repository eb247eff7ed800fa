package com.cysarel.app.data.local.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert

import com.cysarel.app.data.local.entities.ScaleCaptureEntity

import java.util.UUID

import kotlinx.coroutines.flow.Flow

@Dao
interface ScaleCaptureDao {
    /**
     * Inserts, or updates the row that has the same primary key.
     */
    @Upsert
    suspend fun upsert(entity: ScaleCaptureEntity)

    @Query("SELECT * FROM scale_captures ORDER BY updatedAt DESC")
    fun observeAll(): Flow<List<ScaleCaptureEntity>>

    @Query("SELECT * FROM scale_captures WHERE scaleCaptureId = :id LIMIT 1")
    suspend fun findById(id: UUID): ScaleCaptureEntity?

    @Query("UPDATE scale_captures SET name = :name, updatedAt = (strftime('%s','now') * 1000) WHERE scaleCaptureId = :id")
    suspend fun updateName(
        id: UUID,
        name: String,
    ): Int

    /**
     * updatedAt comes from SQLite's clock in whole seconds times 1000, so its millisecond part is
     * always zero (1700000000 s becomes 1700000000000). A null weight clears the value. Returns
     * the number of rows changed, which is 0 for an unknown id.
     */
    @Query("UPDATE scale_captures SET weightGrams = :weight, updatedAt = (strftime('%s','now') * 1000) WHERE scaleCaptureId = :id")
    suspend fun updateWeight(
        id: UUID,
        weight: Double?,
    ): Int

    /**
     * Returns the number of deleted rows, which is 0 when the id does not exist.
     */
    @Query("DELETE FROM scale_captures WHERE scaleCaptureId = :id")
    suspend fun delete(id: UUID): Int
}
