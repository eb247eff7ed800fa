/*
 * Declares the Room queries for the scale_captures table. upsert writes an entity, observeAll
 * streams every row newest first, and the other calls act on one row by id. The update and delete
 * calls return the number of rows changed, so 0 means the id matched nothing.
 */
package com.cysarel.app.data.local.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert

import com.cysarel.app.data.local.entities.ScaleCaptureEntity

import java.util.UUID

import kotlinx.coroutines.flow.Flow

@Dao
interface ScaleCaptureDao {
    @Upsert
    suspend fun upsert(entity: ScaleCaptureEntity)

    /**
     * When createdAt values are equal, id DESC decides the order, so the emitted list order stays
     * stable.
     */
    @Query("SELECT * FROM scale_captures ORDER BY createdAt DESC, id DESC")
    fun observeAll(): Flow<List<ScaleCaptureEntity>>

    @Query("SELECT * FROM scale_captures WHERE id = :id LIMIT 1")
    suspend fun findById(id: UUID): ScaleCaptureEntity?

    @Query("UPDATE scale_captures SET name = :name WHERE id = :id")
    suspend fun updateName(
        id: UUID,
        name: String,
    ): Int

    /**
     * A null weight clears the value. Returns
     * the number of rows changed, which is 0 for an unknown id.
     */
    @Query("UPDATE scale_captures SET weight = :weight WHERE id = :id")
    suspend fun updateWeight(
        id: UUID,
        weight: Double?,
    ): Int

    @Query("DELETE FROM scale_captures WHERE id = :id")
    suspend fun delete(id: UUID): Int
}
