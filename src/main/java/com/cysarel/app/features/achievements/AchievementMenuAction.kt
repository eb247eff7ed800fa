/*
 * Enumerates the six actions an achievements menu entry can carry.
 */
package com.cysarel.app.features.achievements

enum class AchievementMenuAction {
    Favorites,
    Recipes,
    Device,
    Homepage,
    Demos,
    DeveloperSettings,
}
