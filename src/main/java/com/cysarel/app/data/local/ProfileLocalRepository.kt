/*
 * Converts profiles between the domain LocalProfile and the ProfileDao's ProfileEntity rows, so
 * callers never handle entity types. Writes go through upsert. Reads come as one-shot suspend
 * lookups, by id or for the latest profile, or as flows that re-map each emitted row. The two
 * private mappers copy the same seventeen fields in both directions.
 */
package com.cysarel.app.data.local

import com.cysarel.app.data.local.dao.ProfileDao
import com.cysarel.app.data.local.entities.ProfileEntity
import com.cysarel.app.domain.profile.LocalProfile
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class ProfileLocalRepository(
    private val dao: ProfileDao
) {
    /**
     * Upsert lets one call cover both a new profile and a change to an existing id.
     */
    suspend fun save(profile: LocalProfile) {
        dao.upsert(profile.toEntity())
    }

    suspend fun profile(id: String): LocalProfile? = dao.profileById(id)?.toLocalProfile()

    /**
     * The mapping runs on every emission, and a missing row comes through as null rather than
     * ending the flow.
     */
    fun profileFlow(id: String): Flow<LocalProfile?> =
        dao.profileByIdFlow(id).map { it?.toLocalProfile() }

    /**
     * The DAO decides which row counts as latest.
     */
    suspend fun latestProfile(): LocalProfile? = dao.latestProfile()?.toLocalProfile()

    fun latestProfileFlow(): Flow<LocalProfile?> =
        dao.latestProfileFlow().map { it?.toLocalProfile() }

    /**
     * A field added to both types must be added here and in toLocalProfile, or it is silently
     * dropped on save or read.
     */
    private fun LocalProfile.toEntity(): ProfileEntity = ProfileEntity(
        id = id,
        name = name,
        username = username,
        avatarUrl = avatarUrl,
        birthday = birthday,
        gender = gender,
        age = age,
        height = height,
        weight = weight,
        targetWeight = targetWeight,
        goal = goal,
        activityLevel = activityLevel,
        bmr = bmr,
        tdee = tdee,
        dailyCalorieGoal = dailyCalorieGoal,
        createdAt = createdAt,
        updatedAt = updatedAt
    )

    private fun ProfileEntity.toLocalProfile(): LocalProfile = LocalProfile(
        id = id,
        name = name,
        username = username,
        avatarUrl = avatarUrl,
        birthday = birthday,
        gender = gender,
        age = age,
        height = height,
        weight = weight,
        targetWeight = targetWeight,
        goal = goal,
        activityLevel = activityLevel,
        bmr = bmr,
        tdee = tdee,
        dailyCalorieGoal = dailyCalorieGoal,
        createdAt = createdAt,
        updatedAt = updatedAt
    )
}
