/*
 * Exposes the runtime's nutrition import toggle as a bound Boolean callback.
 */
package com.cysarel.app.features.profile

import com.cysarel.app.app.runtime.CalbankAppRuntime

internal fun healthConnectNutritionImportSetter(runtime: CalbankAppRuntime): (Boolean) -> Unit =
    runtime::setHealthConnectNutritionImportEnabled
