/*
 * Reads a profile by its String id, or the one with the newest updatedAt, either once or as a Flow
 * that re-emits when profiles change. Writes profiles by upsert.
 */
package com.cysarel.app.data.local.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert
import com.cysarel.app.data.local.entities.ProfileEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface ProfileDao {
    /**
     * Returns null when no profile has this id.
     */
    @Query("SELECT * FROM profiles WHERE id = :id LIMIT 1")
    suspend fun profileById(id: String): ProfileEntity?

    @Query("SELECT * FROM profiles WHERE id = :id LIMIT 1")
    fun profileByIdFlow(id: String): Flow<ProfileEntity?>

    /**
     * "Latest" is the profile row with the greatest updatedAt.
     */
    @Query("SELECT * FROM profiles ORDER BY updatedAt DESC LIMIT 1")
    suspend fun latestProfile(): ProfileEntity?

    @Query("SELECT * FROM profiles ORDER BY updatedAt DESC LIMIT 1")
    fun latestProfileFlow(): Flow<ProfileEntity?>

    @Upsert
    suspend fun upsert(entity: ProfileEntity)
}
