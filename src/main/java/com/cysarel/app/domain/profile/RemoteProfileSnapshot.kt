/*
 * Holds a user's profile and health fields as fetched remotely, most of them nullable, with one
 * combined update timestamp.
 */
package com.cysarel.app.domain.profile

import java.time.Instant
import java.util.UUID

data class RemoteProfileSnapshot(
    val ownerUserId: UUID,
    val username: String?,
    val avatarUrl: String?,
    val profileUpdatedAt: Instant?,
    val gender: String?,
    val dateOfBirth: String?,
    val age: Int?,
    val height: Double?,
    val weight: Double?,
    val targetWeight: Double?,
    val goal: String?,
    val activityLevel: String?,
    val bmr: Double?,
    val tdee: Double?,
    val dailyCalorieGoal: Int?,
    val healthUpdatedAt: Instant?,
) {
    /**
     * Latest of the two timestamps, skipping nulls; it is null only when both are null.
     */
    val updatedAt: Instant?
        get() = listOfNotNull(profileUpdatedAt, healthUpdatedAt).maxOrNull()
}
