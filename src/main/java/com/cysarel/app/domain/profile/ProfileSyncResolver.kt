/*
 * Turns a remote profile snapshot into a local profile, either building a fresh one or merging it
 * into an existing one. In resolve the remote snapshot wins only when its timestamp is strictly
 * later than the local one. Otherwise the local profile is kept, and it only takes the remote
 * avatar when it has none of its own. Date strings are parsed as full instants or, failing that,
 * as plain dates at UTC midnight.
 */
package com.cysarel.app.domain.profile

import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset

object ProfileSyncResolver {
    fun hydrate(remote: RemoteProfileSnapshot): LocalProfile {
        // A missing remote timestamp becomes the epoch, so in resolve any later local timestamp
        // counts as newer.
        val updatedAt = remote.updatedAt ?: Instant.EPOCH
        return LocalProfile(
            id = remote.ownerUserId.toString(),
            name = remote.username.orEmpty(),
            username = remote.username.orEmpty(),
            avatarUrl = remote.avatarUrl,
            birthday = remote.dateOfBirth.toInstantOrNull(),
            gender = remote.gender ?: "male",
            age = remote.age ?: 25,
            height = remote.height ?: 0.0,
            weight = remote.weight ?: 0.0,
            targetWeight = remote.targetWeight ?: 0.0,
            goal = remote.goal ?: "maintain",
            activityLevel = remote.activityLevel ?: "sedentary",
            bmr = remote.bmr ?: 0.0,
            tdee = remote.tdee ?: 0.0,
            dailyCalorieGoal = remote.dailyCalorieGoal ?: 0,
            createdAt = updatedAt,
            updatedAt = updatedAt
        )
    }

    fun resolve(
        local: LocalProfile,
        remote: RemoteProfileSnapshot
    ): LocalProfile {
        // A null or equal remote timestamp falls through, so ties keep the local data.
        if (remote.updatedAt?.isAfter(local.updatedAt) == true) {
            return remote.applyTo(local)
        }

        val remoteAvatar = remote.avatarUrl?.takeIf { it.isNotBlank() }
        return when {
            local.avatarUrl.isNullOrBlank().not() -> local
            remoteAvatar != null -> local.copy(avatarUrl = remoteAvatar)
            else -> local
        }
    }

    /**
     * Each null remote field keeps the local value. avatarUrl is copied as is, so a null remote
     * avatar clears the local one. updatedAt is non-null here because resolve only calls this
     * after the isAfter check.
     */
    private fun RemoteProfileSnapshot.applyTo(local: LocalProfile): LocalProfile {
        val remoteUsername = username.orEmpty()
        return local.copy(
            id = ownerUserId.toString(),
            name = remoteUsername.ifBlank { local.name },
            username = remoteUsername.ifBlank { local.username },
            avatarUrl = avatarUrl,
            birthday = dateOfBirth.toInstantOrNull() ?: local.birthday,
            gender = gender ?: local.gender,
            age = age ?: local.age,
            height = height ?: local.height,
            weight = weight ?: local.weight,
            targetWeight = targetWeight ?: local.targetWeight,
            goal = goal ?: local.goal,
            activityLevel = activityLevel ?: local.activityLevel,
            bmr = bmr ?: local.bmr,
            tdee = tdee ?: local.tdee,
            dailyCalorieGoal = dailyCalorieGoal ?: local.dailyCalorieGoal,
            updatedAt = requireNotNull(updatedAt)
        )
    }

    private fun String?.toInstantOrNull(): Instant? {
        if (this.isNullOrBlank()) return null

        return runCatching { Instant.parse(this) }
            .getOrNull()
            ?: runCatching { LocalDate.parse(this).atStartOfDay(ZoneOffset.UTC).toInstant() }
                .getOrNull()
    }
}
