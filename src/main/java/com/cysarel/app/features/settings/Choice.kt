package com.cysarel.app.features.settings

/**
 * Pairs a display label with the value it selects. It is visible within this module.
 */
internal data class Choice<T>(
    val label: String,
    val value: T
)
