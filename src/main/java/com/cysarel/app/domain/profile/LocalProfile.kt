/*
 * Holds a user profile's identity, body measurements and calorie figures as one value, refusing
 * construction when the id is blank.
 */
package com.cysarel.app.domain.profile

import java.time.Instant

data class LocalProfile(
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
) {
    init {
        // A whitespace-only id also throws IllegalArgumentException; no other field is checked.
        require(id.isNotBlank()) { "Local profile id must not be blank." }
    }
}
