/*
 * Supplies the brand-mark content used by the main tab bar. The content is a single stored lambda
 * whose receiver is AnimatedContentScope, so it can serve as the content of an AnimatedContent
 * that switches on a pair of flags. Each time that pair changes, the lambda draws exactly one
 * white element: a "C" letter, a collapse arrow or a camera icon. All sizes come from shared
 * main-tab-bar constants.
 */
package com.cysarel.app.features.shell

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.cysarel.app.core.designsystem.CalbankIcons
import com.cysarel.app.core.designsystem.CalbankTypeScale
import com.cysarel.app.core.designsystem.calbankBrandMarksFontFamily

@Suppress("ObjectPropertyName")
internal object ComposableSingletonsMainTabShell {
    /**
     * The pair is unpacked as (isWorkspace, isExpanded). The lambda is built once and kept in this
     * object, so every call site gets the same instance.
     */
    val brandMarkContent: @Composable AnimatedContentScope.(Pair<Boolean, Boolean>) -> Unit =
        @Composable { (isWorkspace, isExpanded) ->
            when {
                // This case is checked first, so isExpanded is ignored outside the workspace:
                // (false, true) still draws the "C".
                !isWorkspace -> {
                    // The font size and line height replace the ones in the title3 style, while
                    // the rest of that style is kept.
                    Text(
                        text = "C",
                        color = Color.White,
                        fontFamily = calbankBrandMarksFontFamily,
                        style = CalbankTypeScale.title3.style.copy(
                            fontSize = MainTabBarBrandMarkSize,
                            lineHeight = MainTabBarBrandMarkLineHeight,
                        ),
                    )
                }

                // This case is reached only when isWorkspace is true. For example, (true, true)
                // draws the arrow.
                isExpanded -> {
                    Icon(
                        imageVector = CalbankIcons.Rounded.keyboardArrowUp,
                        contentDescription = null,
                        modifier = Modifier.size(MainTabBarCollapseIconSize),
                        tint = Color.White,
                    )
                }

                else -> {
                    // This case is reached only for (true, false), so it draws the camera icon.
                    Icon(
                        imageVector = CalbankIcons.Outlined.cameraAlt,
                        contentDescription = null,
                        modifier = Modifier.size(MainTabBarCameraIconSize),
                        tint = Color.White,
                    )
                }
            }
        }
}
