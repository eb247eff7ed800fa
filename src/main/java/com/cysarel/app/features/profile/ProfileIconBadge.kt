/*
 * Draws a 32dp rounded badge filled with the background colour, with a centred 24dp icon. The
 * Surface passes contentColor down to its children, so the Icon takes that tint without being
 * given one. The null contentDescription marks the icon as decorative.
 */
package com.cysarel.app.features.profile

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import com.cysarel.app.core.designsystem.CalbankShapes

@Composable
fun ProfileIconBadge(
    icon: ImageVector,
    backgroundColor: Color,
    modifier: Modifier = Modifier,
    contentColor: Color = Color.White
) {
    // The 32dp surface leaves 4dp of margin around each side of the 24dp icon.
    Surface(
        modifier = modifier.size(32.dp),
        shape = CalbankShapes.continuousRoundedRectangle(9.dp),
        color = backgroundColor,
        contentColor = contentColor
    ) {
        Box(contentAlignment = Alignment.Center) {
            Icon(
                imageVector = icon,
                contentDescription = null,
                modifier = Modifier.size(24.dp)
            )
        }
    }
}
