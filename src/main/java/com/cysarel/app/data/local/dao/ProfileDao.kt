package com.cysarel.app.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.cysarel.app.data.local.entities.ProfileEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface ProfileDao {
    /**
     * The id is text and matches the string form of the owner id used elsewhere.
     */
    @Query("SELECT * FROM profile WHERE id = :id LIMIT 1")
    suspend fun profileById(id: String): ProfileEntity?

    @Query("SELECT * FROM profile WHERE id = :id LIMIT 1")
    fun profileByIdFlow(id: String): Flow<ProfileEntity?>

    /**
     * There is no ORDER BY, so "latest" is whichever profile row SQLite returns first.
     */
    @Query("SELECT * FROM profile LIMIT 1")
    suspend fun latestProfile(): ProfileEntity?

    @Query("SELECT * FROM profile LIMIT 1")
    fun latestProfileFlow(): Flow<ProfileEntity?>

    /**
     * The whole row is replaced on an id conflict.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(entity: ProfileEntity)
}
