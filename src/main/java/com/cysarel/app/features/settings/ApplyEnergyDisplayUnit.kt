/*
 * Forwards the chosen energy display unit string to the runtime unchanged.
 */
package com.cysarel.app.features.settings

import com.cysarel.app.app.runtime.CalbankAppRuntime

internal fun applyEnergyDisplayUnit(runtime: CalbankAppRuntime, unit: String) {
    runtime.setEnergyDisplayUnit(unit)
}
