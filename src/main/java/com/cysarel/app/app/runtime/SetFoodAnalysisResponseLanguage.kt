/*
 * Stores the food analysis response language. The logged action is named meal-analysis-language
 * and carries the value, and recent events reach the state store only when a logger is supplied.
 */
package com.cysarel.app.app.runtime

import com.cysarel.app.core.logging.AppLogger
import com.cysarel.app.data.settings.CalbankSettingsRepository

internal suspend fun setFoodAnalysisResponseLanguage(
    repository: CalbankSettingsRepository,
    value: String,
    logger: AppLogger?,
    runtime: CalbankAppRuntime,
) {
    repository.setFoodAnalysisResponseLanguage(value)
    logger?.event(
        surface = "user-settings",
        action = "meal-analysis-language",
        result = "stored-locally",
        safeMetadata = mapOf("language" to value),
    )
    logger?.let { runtime.stateStore.setRecentLogEvents(it.recent()) }
}
