/*
 * Persists the mock trends switch and its parameter set in a Preferences DataStore, with one key
 * per field. Reads go through read and readParameters, which fill any missing key from the default
 * parameters (and false for the switch) and then normalize the result. The settings Flow exposes
 * that result for every change to the store. Each write runs as a single read-modify-write inside
 * dataStore.edit, and every path that stores parameters hands writeParameters an already
 * normalized value. ensureDefaults is the call that writes every key, so a fresh store ends up
 * holding the full default set.
 */
package com.cysarel.app.data.settings

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.doublePreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import com.cysarel.app.domain.trends.TrendsMockDataParameters
import com.cysarel.app.domain.trends.TrendsMockDataPreset
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/**
 * Top-level delegate that gives one DataStore per process for this file name; the library rejects
 * a second active DataStore on the same file, so this should stay the only store opened under this
 * name.
 */
private val Context.trendsMockDataSettingsStore by preferencesDataStore(
    name = "trends_mock_data_settings",
)

/**
 * The primary constructor is private, so instances come from the Context constructor or from
 * fromDataStore; both supply the DataStore that every member reads and edits.
 */
class TrendsMockDataSettingsRepository private constructor(
    private val dataStore: DataStore<Preferences>,
) {
    // Resolves the store through the application context, so any Context passed in reaches the
    // same process-wide DataStore.
    constructor(context: Context) : this(context.applicationContext.trendsMockDataSettingsStore)

    // Emits when collected and again after each change to the store; absent keys read as defaults
    // rather than errors, so collecting works on an empty store.
    val settings: Flow<TrendsMockDataSettings> = dataStore.data.map(::read)

    // Rewrites the store with what read produces: each stored key keeps its value in normalized
    // form, and each missing key receives its default, so every key exists afterwards. For
    // example, on an empty store the edit writes enabled=false plus the whole default parameter
    // set. The returned value is the settings Flow's first emission after the edit, so it reflects
    // this write or any newer one.
    suspend fun ensureDefaults(): TrendsMockDataSettings {
        dataStore.edit { preferences ->
            write(preferences, read(preferences))
        }
        return settings.first()
    }

    // Touches only the switch; the parameter keys stay as stored, or absent if they were never
    // written.
    suspend fun setEnabled(enabled: Boolean) {
        dataStore.edit { it[Keys.enabled] = enabled }
    }

    // Normalizes first, then overwrites every parameter key; the enabled switch is left unchanged.
    suspend fun setParameters(parameters: TrendsMockDataParameters) {
        dataStore.edit { writeParameters(it, parameters.normalized()) }
    }

    // Reads, transforms and writes inside one edit, so the transform sees the latest stored
    // parameters (defaults filled in, normalized) and no other edit on this store can land between
    // the read and the write. The transform's output is normalized again before it is stored.
    suspend fun updateParameters(transform: (TrendsMockDataParameters) -> TrendsMockDataParameters) {
        dataStore.edit { preferences ->
            writeParameters(preferences, transform(readParameters(preferences)).normalized())
        }
    }

    // Goes through setParameters, so the preset's values are normalized and the switch is
    // untouched.
    suspend fun applyPreset(preset: TrendsMockDataPreset) = setParameters(preset.parameters)

    // Maps one Preferences snapshot to settings; a missing switch reads as false.
    private fun read(preferences: Preferences): TrendsMockDataSettings =
        TrendsMockDataSettings(
            enabled = preferences[Keys.enabled] ?: false,
            parameters = readParameters(preferences),
        )

    // Each field falls back on its own: if only the base weight key holds 90.0, the result has
    // base weight 90.0 and every other field from the default. The merged value is then
    // normalized, so any mix of stored and default fields comes out in normalized form.
    private fun readParameters(p: Preferences): TrendsMockDataParameters {
        val d = TrendsMockDataParameters.default
        return TrendsMockDataParameters(
            baseWeightKilograms = p[Keys.baseWeight] ?: d.baseWeightKilograms,
            targetWeightKilograms = p[Keys.targetWeight] ?: d.targetWeightKilograms,
            dailyCalorieGoal = p[Keys.calorieGoal] ?: d.dailyCalorieGoal,
            durationDays = p[Keys.durationDays] ?: d.durationDays,
            seed = p[Keys.seed] ?: d.seed,
            curveMode = p[Keys.curveMode] ?: d.curveMode,
            waterWeightAmplitudeKilograms = p[Keys.waterAmplitude] ?: d.waterWeightAmplitudeKilograms,
            randomWalkVolatilityKilograms = p[Keys.randomWalk] ?: d.randomWalkVolatilityKilograms,
            measurementJitterKilograms = p[Keys.measurementJitter] ?: d.measurementJitterKilograms,
            sameDayIntakeEffectKilograms = p[Keys.intakeEffect] ?: d.sameDayIntakeEffectKilograms,
            plateauProbability = p[Keys.plateauProbability] ?: d.plateauProbability,
            plateauLengthDays = p[Keys.plateauLength] ?: d.plateauLengthDays,
            reboundProbability = p[Keys.reboundProbability] ?: d.reboundProbability,
            reboundMagnitudeKilograms = p[Keys.reboundMagnitude] ?: d.reboundMagnitudeKilograms,
            weighInsPerWeek = p[Keys.weighInsPerWeek] ?: d.weighInsPerWeek,
            weighInDropoutProbability = p[Keys.weighInDropout] ?: d.weighInDropoutProbability,
            weighInStreakProbability = p[Keys.weighInStreak] ?: d.weighInStreakProbability,
            weekendWeighInPenalty = p[Keys.weekendWeighInPenalty] ?: d.weekendWeighInPenalty,
            logAdherence = p[Keys.logAdherence] ?: d.logAdherence,
            partialLoggingProbability = p[Keys.partialLogging] ?: d.partialLoggingProbability,
            underLoggingFactor = p[Keys.underLogging] ?: d.underLoggingFactor,
            cheatDayProbability = p[Keys.cheatDay] ?: d.cheatDayProbability,
            highIntakeExtraMinimumCalories = p[Keys.highIntakeMinimum] ?: d.highIntakeExtraMinimumCalories,
            highIntakeExtraMaximumCalories = p[Keys.highIntakeMaximum] ?: d.highIntakeExtraMaximumCalories,
            weekendIntakeBumpCalories = p[Keys.weekendIntakeBump] ?: d.weekendIntakeBumpCalories,
            exerciseProbability = p[Keys.exerciseProbability] ?: d.exerciseProbability,
            exerciseMeanCalories = p[Keys.exerciseMean] ?: d.exerciseMeanCalories,
        ).normalized()
    }

    // Writes the switch and every parameter exactly as given, with no normalizing; its only
    // caller, ensureDefaults, passes a value that read has already normalized.
    private fun write(p: MutablePreferences, value: TrendsMockDataSettings) {
        p[Keys.enabled] = value.enabled
        writeParameters(p, value.parameters)
    }

    // Stores each field under its own key without normalizing, which the callers do first. Each
    // key's type must match its field's type (for example an Int key for dailyCalorieGoal and a
    // String key for curveMode), or the assignment does not compile.
    private fun writeParameters(p: MutablePreferences, v: TrendsMockDataParameters) {
        p[Keys.baseWeight] = v.baseWeightKilograms; p[Keys.targetWeight] = v.targetWeightKilograms
        p[Keys.calorieGoal] = v.dailyCalorieGoal; p[Keys.durationDays] = v.durationDays
        p[Keys.seed] = v.seed; p[Keys.curveMode] = v.curveMode
        p[Keys.waterAmplitude] = v.waterWeightAmplitudeKilograms
        p[Keys.randomWalk] = v.randomWalkVolatilityKilograms
        p[Keys.measurementJitter] = v.measurementJitterKilograms
        p[Keys.intakeEffect] = v.sameDayIntakeEffectKilograms
        p[Keys.plateauProbability] = v.plateauProbability; p[Keys.plateauLength] = v.plateauLengthDays
        p[Keys.reboundProbability] = v.reboundProbability
        p[Keys.reboundMagnitude] = v.reboundMagnitudeKilograms
        p[Keys.weighInsPerWeek] = v.weighInsPerWeek
        p[Keys.weighInDropout] = v.weighInDropoutProbability
        p[Keys.weighInStreak] = v.weighInStreakProbability
        p[Keys.weekendWeighInPenalty] = v.weekendWeighInPenalty
        p[Keys.logAdherence] = v.logAdherence
        p[Keys.partialLogging] = v.partialLoggingProbability
        p[Keys.underLogging] = v.underLoggingFactor
        p[Keys.cheatDay] = v.cheatDayProbability
        p[Keys.highIntakeMinimum] = v.highIntakeExtraMinimumCalories
        p[Keys.highIntakeMaximum] = v.highIntakeExtraMaximumCalories
        p[Keys.weekendIntakeBump] = v.weekendIntakeBumpCalories
        p[Keys.exerciseProbability] = v.exerciseProbability
        p[Keys.exerciseMean] = v.exerciseMeanCalories
    }

    // The name strings are what the store persists. Renaming one leaves the old value behind, and
    // reads under the new name fall back to the default.
    private object Keys {
        val enabled = booleanPreferencesKey("debug.trendsMockData.enabled")
        val baseWeight = doublePreferencesKey("debug.trendsMockData.baseWeightKilograms")
        val targetWeight = doublePreferencesKey("debug.trendsMockData.targetWeightKilograms")
        val calorieGoal = intPreferencesKey("debug.trendsMockData.dailyCalorieGoal")
        val durationDays = intPreferencesKey("debug.trendsMockData.durationDays")
        val seed = intPreferencesKey("debug.trendsMockData.seed")
        val curveMode = stringPreferencesKey("debug.trendsMockData.curveMode")
        val waterAmplitude = doublePreferencesKey("debug.trendsMockData.waterWeightAmplitudeKilograms")
        val randomWalk = doublePreferencesKey("debug.trendsMockData.randomWalkVolatilityKilograms")
        val measurementJitter = doublePreferencesKey("debug.trendsMockData.measurementJitterKilograms")
        val intakeEffect = doublePreferencesKey("debug.trendsMockData.sameDayIntakeEffectKilograms")
        val plateauProbability = doublePreferencesKey("debug.trendsMockData.plateauProbability")
        val plateauLength = intPreferencesKey("debug.trendsMockData.plateauLengthDays")
        val reboundProbability = doublePreferencesKey("debug.trendsMockData.reboundProbability")
        val reboundMagnitude = doublePreferencesKey("debug.trendsMockData.reboundMagnitudeKilograms")
        val weighInsPerWeek = doublePreferencesKey("debug.trendsMockData.weighInsPerWeek")
        val weighInDropout = doublePreferencesKey("debug.trendsMockData.weighInDropoutProbability")
        val weighInStreak = doublePreferencesKey("debug.trendsMockData.weighInStreakProbability")
        val weekendWeighInPenalty = doublePreferencesKey("debug.trendsMockData.weekendWeighInPenalty")
        val logAdherence = doublePreferencesKey("debug.trendsMockData.logAdherence")
        val partialLogging = doublePreferencesKey("debug.trendsMockData.partialLoggingProbability")
        val underLogging = doublePreferencesKey("debug.trendsMockData.underLoggingFactor")
        val cheatDay = doublePreferencesKey("debug.trendsMockData.cheatDayProbability")
        val highIntakeMinimum = intPreferencesKey("debug.trendsMockData.highIntakeExtraMinimumCalories")
        val highIntakeMaximum = intPreferencesKey("debug.trendsMockData.highIntakeExtraMaximumCalories")
        val weekendIntakeBump = intPreferencesKey("debug.trendsMockData.weekendIntakeBumpCalories")
        val exerciseProbability = doublePreferencesKey("debug.trendsMockData.exerciseProbability")
        val exerciseMean = intPreferencesKey("debug.trendsMockData.exerciseMeanCalories")
    }

    companion object {
        /**
         * Builds a repository over a caller-supplied store instead of the Context-backed one.
         */
        fun fromDataStore(dataStore: DataStore<Preferences>): TrendsMockDataSettingsRepository =
            TrendsMockDataSettingsRepository(dataStore)
    }
}
