package com.cysarel.app.features.settings

/**
 * Pairs a display label with the value it selects. It is visible only within this file.
 */
private data class Choice<T>(
    val label: String,
    val value: T
)
