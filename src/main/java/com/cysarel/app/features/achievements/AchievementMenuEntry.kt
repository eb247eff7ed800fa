/*
 * Describes the tiles of the achievements menu, each pairing a display title, icon and background
 * color with the action it stands for. The companion object holds the fixed entries: four primary
 * ones in a list, and the demos and developer settings entries as separate values. Because those
 * two are not in that list, a caller must pick them individually.
 */
package com.cysarel.app.features.achievements

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import com.cysarel.app.core.designsystem.CalbankIcons

data class AchievementMenuEntry(
    val title: String,
    val icon: ImageVector,
    val backgroundColor: Color,
    val action: AchievementMenuAction,
) {
    companion object {
        /**
         * List order is Favorites, Recipes, Device, Homepage; Color's packed value is ARGB, so the
         * leading FF makes every background opaque.
         */
        val primary = listOf(
            AchievementMenuEntry(
                title = "Favorites",
                icon = CalbankIcons.Achievements.favorites,
                backgroundColor = Color(0xFFE88631),
                action = AchievementMenuAction.Favorites,
            ),
            AchievementMenuEntry(
                title = "Recipes",
                icon = CalbankIcons.Achievements.recipes,
                backgroundColor = Color(0xFF4B9E85),
                action = AchievementMenuAction.Recipes,
            ),
            AchievementMenuEntry(
                title = "Device",
                icon = CalbankIcons.Achievements.device,
                backgroundColor = Color(0xFF5964C7),
                action = AchievementMenuAction.Device,
            ),
            AchievementMenuEntry(
                title = "Homepage",
                icon = CalbankIcons.Achievements.homepage,
                backgroundColor = Color(0xFF337BCC),
                action = AchievementMenuAction.Homepage,
            ),
        )

        val demos = AchievementMenuEntry(
            title = "Demos",
            icon = CalbankIcons.Achievements.demos,
            backgroundColor = Color(0xFF299EAD),
            action = AchievementMenuAction.Demos,
        )

        /**
         * The title is shortened to Dev Settings while the action keeps its full name.
         */
        val developerSettings = AchievementMenuEntry(
            title = "Dev Settings",
            icon = CalbankIcons.Achievements.developerSettings,
            backgroundColor = Color(0xFF6D6A66),
            action = AchievementMenuAction.DeveloperSettings,
        )
    }
}
