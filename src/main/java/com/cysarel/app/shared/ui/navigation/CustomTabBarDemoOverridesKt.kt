/*
 * Holds the demo tab bar overrides as a composition local, so composables beneath a provider can
 * read them.
 */
@file:JvmName("CustomTabBarDemoOverridesKt")

package com.cysarel.app.shared.ui.navigation

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.mutableStateOf

/**
 * The local carries a MutableState, so readers can also replace the overrides.
 */
val LocalCustomTabBarDemoOverrides =
    compositionLocalOf<MutableState<CustomTabBarDemoOverrides>> { mutableStateOf(CustomTabBarDemoOverrides()) }
