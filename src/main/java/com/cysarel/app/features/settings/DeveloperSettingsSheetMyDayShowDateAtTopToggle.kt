/*
 * Exposes runtime::setShowDateAtTop as a Boolean function object by delegating KFunction1 to that
 * bound reference.
 */
package com.cysarel.app.features.settings

import com.cysarel.app.app.runtime.CalbankAppRuntime
import kotlin.reflect.KFunction1

private class DeveloperSettingsSheetMyDayShowDateAtTopToggle(runtime: CalbankAppRuntime) :
    KFunction1<Boolean, Unit> by (runtime::setShowDateAtTop)
