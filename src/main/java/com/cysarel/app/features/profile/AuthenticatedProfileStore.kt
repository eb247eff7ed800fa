/*
 * Keeps the signed-in owner's local profile in a StateFlow and applies checked edits to it. Each
 * operation calls currentOwner and reads the profile from the repository; if either is missing, it
 * publishes SignedOut or Missing and stops. refresh publishes Loading and then Ready marked
 * Synchronized. Field setters and Health Connect imports save the changed profile and publish
 * Ready marked PendingSync. The setters share update, which rejects input when its transform
 * returns null, and sets id and updatedAt before saving.
 */
package com.cysarel.app.features.profile

import com.cysarel.app.data.local.ProfileLocalRepository
import com.cysarel.app.domain.health.HealthConnectProfileSnapshot
import com.cysarel.app.domain.profile.CalorieGoalCalculator
import com.cysarel.app.domain.profile.LocalProfile
import java.time.Instant
import java.time.LocalDate
import java.time.Period
import java.time.ZoneOffset
import java.util.UUID
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * currentOwner is called again by every operation, so a change of owner takes effect on the next
 * call.
 */
class AuthenticatedProfileStore(
    private val repository: ProfileLocalRepository,
    private val currentOwner: () -> UUID?
) {
    private val mutableState = MutableStateFlow<AuthenticatedProfileState>(AuthenticatedProfileState.Initial)
    val state: StateFlow<AuthenticatedProfileState> = mutableState.asStateFlow()

    suspend fun refresh(): AuthenticatedProfileState {
        val profileId = currentOwner()
            ?: return publish(AuthenticatedProfileState.SignedOut)

        // Loading is published before the suspending repository read, so observers can see it
        // while the read runs.
        publish(AuthenticatedProfileState.Loading(profileId))
        val profile = repository.profile(profileId.toString())
            ?: return publish(AuthenticatedProfileState.Missing(profileId))

        return publish(
            AuthenticatedProfileState.Ready(
                ownerUserId = profileId,
                profile = profile,
                syncStatus = AuthenticatedProfileSyncStatus.Synchronized
            )
        )
    }

    /**
     * Trimmed text goes into both name and username. Blank input returns false and leaves the
     * stored profile and state as they were.
     */
    suspend fun saveName(value: String): Boolean = update { profile ->
        val normalized = value.trim()
        if (normalized.isEmpty()) {
            null
        } else {
            profile.copy(
                name = normalized,
                username = normalized
            )
        }
    }

    suspend fun saveAvatarUrl(value: String): Boolean = update { profile ->
        value.trim().takeIf(String::isNotEmpty)?.let { avatarUrl ->
            profile.copy(
                avatarUrl = avatarUrl
            )
        }
    }

    /**
     * The instant is read as a UTC date and stored as UTC midnight. A birth date one day before
     * the 24th birthday gives an age of 23. A future date is rejected.
     */
    suspend fun saveBirthday(
        value: Instant,
        today: LocalDate = LocalDate.now(ZoneOffset.UTC)
    ): Boolean = update { profile ->
        val birthDate = value.atZone(ZoneOffset.UTC).toLocalDate()
        if (birthDate.isAfter(today)) {
            null
        } else {
            profile.copy(
                birthday = birthDate.atStartOfDay(ZoneOffset.UTC).toInstant(),
                age = Period.between(birthDate, today).years
            )
        }
    }

    /**
     * Everything except digits and dots is dropped before parsing, so "180 cm" gives 180.0.
     * "1.8.0" does not parse, and 99 is out of range, so both are rejected.
     */
    suspend fun saveHeightCentimeters(value: String): Boolean = update { profile ->
        val height = value.filter { it.isDigit() || it == '.' }
            .toDoubleOrNull()
            ?.takeIf { it in 100.0..250.0 }
            ?: return@update null

        profile.copy(
            height = height
        )
    }

    suspend fun saveWeightKilograms(value: String): Boolean = update { profile ->
        val weight = value.filter { it.isDigit() || it == '.' }
            .toDoubleOrNull()
            ?.takeIf { it in 30.0..200.0 }
            ?: return@update null

        profile.copy(
            weight = weight
        )
    }

    /**
     * Only digits are kept, so "2,500 kcal" gives 2500. A decimal point is also dropped, so
     * "1500.5" becomes 15005, which is out of range and rejected.
     */
    suspend fun saveDailyCalorieGoal(value: String): Boolean = update { profile ->
        val goal = value.filter(Char::isDigit)
            .toIntOrNull()
            ?.takeIf { it in 1_000..4_000 }
            ?: return@update null

        profile.copy(
            dailyCalorieGoal = goal
        )
    }

    suspend fun importHealthConnectProfile(
        snapshot: HealthConnectProfileSnapshot
    ): HealthConnectProfileImportOutcome {
        // Returns Unavailable when there is no owner or no stored profile, after publishing the
        // matching state.
        val profileId = currentOwner()
            ?: return publish(AuthenticatedProfileState.SignedOut)
                .let { HealthConnectProfileImportOutcome.Unavailable }
        val currentProfile = repository.profile(profileId.toString())
            ?: return publish(AuthenticatedProfileState.Missing(profileId))
                .let { HealthConnectProfileImportOutcome.Unavailable }
        // Readings outside the same ranges the manual setters use are treated as absent.
        val height = snapshot.heightCentimeters?.takeIf { it in 100.0..250.0 }
        val weight = snapshot.weightKilograms?.takeIf { it in 30.0..200.0 }

        // Empty returns without saving or publishing anything.
        if (height == null && weight == null) {
            return HealthConnectProfileImportOutcome.Empty
        }

        val nextHeight = height ?: currentProfile.height
        val nextWeight = weight ?: currentProfile.weight
        // Any reading that was not imported keeps its stored value before the metrics are
        // recalculated. If the calculator returns null, the stored age, BMR, TDEE and goal are
        // kept.
        val calculatedMetrics = CalorieGoalCalculator().calculateMetrics(
            gender = currentProfile.gender,
            fallbackAge = currentProfile.age,
            heightCentimeters = nextHeight,
            weightKilograms = nextWeight,
            goal = currentProfile.goal,
            activityLevel = currentProfile.activityLevel,
            birthday = currentProfile.birthday
        )
        val updatedProfile = currentProfile.copy(
            id = profileId.toString(),
            height = nextHeight,
            weight = nextWeight,
            age = calculatedMetrics?.resolvedAge ?: currentProfile.age,
            bmr = calculatedMetrics?.bmr ?: currentProfile.bmr,
            tdee = calculatedMetrics?.tdee ?: currentProfile.tdee,
            dailyCalorieGoal = calculatedMetrics?.dailyCalorieGoal
                ?: currentProfile.dailyCalorieGoal,
            updatedAt = Instant.now()
        )

        repository.save(updatedProfile)
        publish(
            AuthenticatedProfileState.Ready(
                ownerUserId = profileId,
                profile = updatedProfile,
                syncStatus = AuthenticatedProfileSyncStatus.PendingSync
            )
        )

        // The flags record which readings passed their range checks.
        return HealthConnectProfileImportOutcome.Updated(
            profile = updatedProfile,
            importedHeight = height != null,
            importedWeight = weight != null
        )
    }

    private suspend fun update(transform: (LocalProfile) -> LocalProfile?): Boolean {
        val profileId = currentOwner()
            ?: return publish(AuthenticatedProfileState.SignedOut).let { false }
        val currentProfile = repository.profile(profileId.toString())
            ?: return publish(AuthenticatedProfileState.Missing(profileId)).let { false }
        // A null result means the input was invalid, so no save happens and no state is published.
        val transformedProfile = transform(currentProfile) ?: return false
        // The id is reset to the owner's id, so a transform cannot save the profile under another
        // id.
        val updatedProfile = transformedProfile.copy(
            id = profileId.toString(),
            updatedAt = Instant.now()
        )

        repository.save(updatedProfile)
        publish(
            AuthenticatedProfileState.Ready(
                ownerUserId = profileId,
                profile = updatedProfile,
                syncStatus = AuthenticatedProfileSyncStatus.PendingSync
            )
        )
        return true
    }

    /**
     * Returns its argument, which lets callers publish inside return and elvis expressions.
     */
    private fun publish(next: AuthenticatedProfileState): AuthenticatedProfileState {
        mutableState.value = next
        return next
    }
}
