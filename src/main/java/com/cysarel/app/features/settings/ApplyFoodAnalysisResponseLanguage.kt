/*
 * Passes the chosen food analysis response language straight to the runtime setter.
 */
package com.cysarel.app.features.settings

import com.cysarel.app.app.runtime.CalbankAppRuntime

internal fun applyFoodAnalysisResponseLanguage(runtime: CalbankAppRuntime, language: String) {
    runtime.setFoodAnalysisResponseLanguage(language)
}
