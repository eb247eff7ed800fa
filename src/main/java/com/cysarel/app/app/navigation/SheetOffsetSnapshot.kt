/*
 * Pairs a sheet's current and target values with a nullable pixel offset.
 */
package com.cysarel.app.app.navigation

import androidx.compose.material3.SheetValue

internal data class SheetOffsetSnapshot(
    val current: SheetValue,
    val target: SheetValue,
    val offsetPx: Int?
)
