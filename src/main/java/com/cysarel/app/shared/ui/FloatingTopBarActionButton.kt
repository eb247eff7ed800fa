/*
 * Draws a clickable circular surface with a translucent oat fill, cocoa-tinted content, a faint
 * cocoa border and a shadow, and centers the caller's content inside it; its size comes only from
 * the caller's modifier.
 */
package com.cysarel.app.shared.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.cysarel.app.core.designsystem.CalbankColors

/**
 * Circular floating action button for top bar chrome; centers its content.
 */
@Composable
fun FloatingTopBarActionButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    content: @Composable () -> Unit,
) {
    val shape = CircleShape

    // Fill and tint alphas below one let the backdrop show faintly, and zero tonal elevation keeps
    // the fill color fixed, so only the 12 dp shadow lifts it.
    Surface(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        shape = shape,
        color = CalbankColors.oat.copy(alpha = 0.92f),
        contentColor = CalbankColors.cocoa.copy(alpha = 0.82f),
        tonalElevation = 0.dp,
        shadowElevation = 12.dp,
        border = BorderStroke(1.dp, CalbankColors.cocoa.copy(alpha = 0.12f)),
    ) {
        // Filling the whole surface lets Center alignment place content of any size in the middle.
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            content()
        }
    }
}
