/*
 * Describes one tab bar entry, identified by a value of any type, with an optional title and an
 * icon given either as a vector or as a composable drawn with the tint and size it is passed.
 */
package com.cysarel.app.shared.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.Dp

/**
 * contentDescription defaults to the title, so it stays null when no title is set.
 */
data class CustomTabBarItem<T>(
    val value: T,
    val icon: ImageVector? = null,
    val iconContent: (@Composable (tint: Color, size: Dp) -> Unit)? = null,
    val title: String? = null,
    val contentDescription: String? = title,
    val widthMultiplier: Float = 1f,
    val isSpacer: Boolean = false,
) {
    companion object {
        /**
         * A spacer keeps only its value and the default width multiplier of 1.
         */
        fun <T> spacer(value: T): CustomTabBarItem<T> =
            CustomTabBarItem(value = value, isSpacer = true)
    }
}
