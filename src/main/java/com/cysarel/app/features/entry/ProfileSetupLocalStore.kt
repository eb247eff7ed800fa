/*
 * Keeps an in-progress onboarding profile in private SharedPreferences, with each value stored
 * under a key scoped to the owning user's id so that different accounts never read each other's
 * drafts. load rebuilds a ProfileSetupState field by field. It takes the stored value where one
 * exists and otherwise falls back to the existing LocalProfile converted to a draft, or to the
 * empty draft. save writes the same keys back in one editor, so both methods must build keys
 * identically for values to round-trip.
 */
package com.cysarel.app.features.entry

import android.content.Context
import com.cysarel.app.domain.profile.LocalProfile
import com.cysarel.app.domain.profile.OnboardingProfileDraft
import com.cysarel.app.shared.measurement.MeasurementDisplaySystem
import java.time.Instant
import java.util.UUID

class ProfileSetupLocalStore(context: Context) {
    /**
     * The application context is used so the store does not hold on to the caller's context.
     */
    private val preferences = context.applicationContext.getSharedPreferences(
        "profile_setup_local_only",
        Context.MODE_PRIVATE
    )

    /**
     * This overload never reads preferences and always returns the empty state.
     */
    fun load(): ProfileSetupState = ProfileSetupState.empty()

    fun load(ownerUserId: UUID, existingProfile: LocalProfile? = null): ProfileSetupState {
        // Keys take the form "profile_setup.<uuid>.name"; save builds them the same way.
        fun key(name: String) = "$KEY_PREFIX.$ownerUserId.$name"
        // Fallback values come from the existing profile when given, otherwise from the empty
        // draft.
        val defaults = existingProfile?.toOnboardingDraft() ?: ProfileSetupState.empty().draft
        // Sizes are stored as Float, so a saved 175.3 reads back as about 175.3000030517578. The
        // draft is normalized after loading, any display string other than "imperial" becomes
        // Metric, and a non-positive calorie goal becomes null.
        return ProfileSetupState(
            avatarUrl = existingProfile?.avatarUrl,
            draft = OnboardingProfileDraft(
                name = preferences.getString(key(KEY_NAME), null) ?: defaults.name,
                gender = preferences.getString(key(KEY_GENDER), null) ?: defaults.gender,
                birthday = preferences.getString(key(KEY_BIRTHDAY), null)
                    ?.let { runCatching { Instant.parse(it) }.getOrNull() }
                    ?: defaults.birthday,
                age = if (preferences.contains(key(KEY_AGE))) {
                    // save stores 0 for a null age, so a stored 0 reads back as null instead of
                    // the profile's age; only a missing key uses the default.
                    preferences.getInt(key(KEY_AGE), 0).takeIf { it > 0 }
                } else {
                    defaults.age
                },
                heightCentimeters = preferences.getFloat(
                    key(KEY_HEIGHT_CM),
                    defaults.heightCentimeters.toFloat()
                ).toDouble(),
                weightKilograms = preferences.getFloat(
                    key(KEY_WEIGHT_KG),
                    defaults.weightKilograms.toFloat()
                ).toDouble(),
                targetWeightKilograms = preferences.getFloat(
                    key(KEY_TARGET_WEIGHT_KG),
                    defaults.targetWeightKilograms.toFloat()
                ).toDouble(),
                goal = preferences.getString(key(KEY_GOAL), null) ?: defaults.goal,
                activityLevel = preferences.getString(key(KEY_ACTIVITY), null)
                    ?: defaults.activityLevel,
                healthImportedFields = preferences.getStringSet(key(KEY_IMPORTED_FIELDS), emptySet())
                    ?.mapNotNull { rawValue -> runCatching { OnboardingProfileDraft.Field.valueOf(rawValue) }.getOrNull() }
                    ?.toSet()
                    .orEmpty()
            ).normalizeActivityLevelForOnboarding(),
            displaySystem = when (preferences.getString(key(KEY_DISPLAY_SYSTEM), "metric")) {
                "imperial" -> MeasurementDisplaySystem.Imperial
                else -> MeasurementDisplaySystem.Metric
            },
            savedName = preferences.getString(key(KEY_SAVED_NAME), null) ?: existingProfile?.name,
            savedDailyCalorieGoal = preferences.getInt(
                key(KEY_SAVED_DAILY_CALORIES),
                existingProfile?.dailyCalorieGoal ?: 0
            ).takeIf { it > 0 }
        )
    }

    /**
     * The edit is committed with apply, which writes to disk asynchronously; savedName is always
     * overwritten with the draft name.
     */
    fun save(ownerUserId: UUID, state: ProfileSetupState) {
        fun key(name: String) = "$KEY_PREFIX.$ownerUserId.$name"
        preferences.edit()
            .putString(key(KEY_NAME), state.draft.name)
            .putString(key(KEY_GENDER), state.draft.gender)
            .apply {
                // Removing the key when birthday is null lets load fall back to the default
                // birthday.
                state.draft.birthday?.let { putString(key(KEY_BIRTHDAY), it.toString()) } ?: remove(key(KEY_BIRTHDAY))
                putInt(key(KEY_AGE), state.draft.age ?: 0)
                putFloat(key(KEY_HEIGHT_CM), state.draft.heightCentimeters.toFloat())
                putFloat(key(KEY_WEIGHT_KG), state.draft.weightKilograms.toFloat())
                putFloat(key(KEY_TARGET_WEIGHT_KG), state.draft.targetWeightKilograms.toFloat())
                putString(key(KEY_GOAL), state.draft.goal)
                putString(key(KEY_ACTIVITY), state.draft.activityLevel)
                // Fields are stored by enum name; on load, names that no longer match a Field
                // constant are dropped.
                putStringSet(key(KEY_IMPORTED_FIELDS), state.draft.healthImportedFields.map { it.name }.toSet())
                // load recognises only the exact string "imperial", so this label must match it
                // for Imperial to round-trip.
                putString(key(KEY_DISPLAY_SYSTEM), state.displaySystem.label)
                putString(key(KEY_SAVED_NAME), state.draft.name)
                // A missing metrics value is stored as 0, which load turns back into null or the
                // profile's goal.
                putInt(key(KEY_SAVED_DAILY_CALORIES), state.metrics?.dailyCalorieGoal ?: 0)
            }
            .apply()
    }

    /**
     * These suffixes are the persisted key names; renaming one leaves previously saved values
     * unreadable.
     */
    companion object {
        private const val KEY_PREFIX = "profile_setup"
        private const val KEY_NAME = "name"
        private const val KEY_GENDER = "gender"
        private const val KEY_BIRTHDAY = "birthday"
        private const val KEY_AGE = "age"
        private const val KEY_HEIGHT_CM = "heightCentimeters"
        private const val KEY_WEIGHT_KG = "weightKilograms"
        private const val KEY_TARGET_WEIGHT_KG = "targetWeightKilograms"
        private const val KEY_GOAL = "goal"
        private const val KEY_ACTIVITY = "activityLevel"
        private const val KEY_SAVED_NAME = "savedName"
        private const val KEY_SAVED_DAILY_CALORIES = "savedDailyCalorieGoal"
        private const val KEY_IMPORTED_FIELDS = "healthKitImportedFields"
        private const val KEY_DISPLAY_SYSTEM = "displaySystem"
    }
}
