/*
 * Immutable profile record whose data-class equality and copy cover every field, including both
 * timestamps.
 */
package com.cysarel.app.data.local.entities

import java.time.Instant

/**
 * Only avatarUrl and birthday may be null; every other field must be supplied.
 */
data class ProfileEntity(
    val id: String,
    val name: String,
    val username: String,
    val avatarUrl: String?,
    val birthday: Instant?,
    val gender: String,
    val age: Int,
    val height: Double,
    val weight: Double,
    val targetWeight: Double,
    val goal: String,
    val activityLevel: String,
    val bmr: Double,
    val tdee: Double,
    val dailyCalorieGoal: Int,
    val createdAt: Instant,
    val updatedAt: Instant
)
