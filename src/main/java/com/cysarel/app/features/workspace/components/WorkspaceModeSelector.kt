/*
 * Draws a narrow, translucent capsule holding one icon button per WorkspaceMode entry, stacked top
 * to bottom in declaration order. The component keeps no state of its own: the caller passes the
 * current mode in and gets taps back through onModeSelected, so the highlight only moves once the
 * caller supplies a new selectedMode. Each mode's icon and spoken description come from the
 * private extensions at the end.
 */
package com.cysarel.app.features.workspace.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.cysarel.app.core.designsystem.CalbankIcons
import com.cysarel.app.core.designsystem.CalbankShapes
import com.cysarel.app.domain.workspace.WorkspaceMode

@Composable
fun WorkspaceModeSelector(
    selectedMode: WorkspaceMode,
    onModeSelected: (WorkspaceMode) -> Unit,
    modifier: Modifier = Modifier
) {
    // The 42.dp width minus 4.dp padding on each side leaves each mode button 34.dp wide and 36.dp
    // tall.
    val glassShape = CalbankShapes.continuousCapsule
    Surface(
        modifier = modifier.width(42.dp),
        shape = glassShape,
        color = MaterialTheme.colorScheme.surface.copy(alpha = 0.48f),
        border = BorderStroke(1.dp, MaterialTheme.colorScheme.onSurface.copy(alpha = 0.16f)),
        tonalElevation = 0.dp,
        shadowElevation = 10.dp
    ) {
        Column(
            modifier = Modifier.padding(4.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Adding a mode to WorkspaceMode adds a button here automatically, but iconVector's
            // exhaustive when must gain a branch or the code will not compile.
            WorkspaceMode.entries.forEach { mode ->
                val isSelected = selectedMode == mode
                val shape = CalbankShapes.continuousCapsule
                // Clip comes before background and clickable so the fill and the touch ripple both
                // stay inside the capsule. Role.RadioButton plus the selected flag let
                // accessibility services announce the buttons as a single-choice group. Tapping
                // the already selected mode still invokes the callback.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(36.dp)
                        .clip(shape)
                        .background(
                            color = if (isSelected) MaterialTheme.colorScheme.primaryContainer else Color.Transparent,
                            shape = shape
                        )
                        .clickable(role = Role.RadioButton) { onModeSelected(mode) }
                        .semantics { selected = isSelected },
                    contentAlignment = Alignment.Center
                ) {
                    // The tint is paired with the background: onPrimaryContainer over the filled
                    // selected capsule, onSurfaceVariant over the transparent ones.
                    Icon(
                        imageVector = mode.iconVector(),
                        contentDescription = mode.contentDescription(),
                        modifier = Modifier.size(18.dp),
                        tint = if (isSelected) {
                            MaterialTheme.colorScheme.onPrimaryContainer
                        } else {
                            MaterialTheme.colorScheme.onSurfaceVariant
                        }
                    )
                }
            }
        }
    }
}

private fun WorkspaceMode.iconVector(): ImageVector =
    when (this) {
        WorkspaceMode.Calorie -> CalbankIcons.Filled.LocalDining
        WorkspaceMode.Recipe -> CalbankIcons.AutoMirrored.Filled.MenuBook
        WorkspaceMode.Scale -> CalbankIcons.Filled.MonitorWeight
    }

/**
 * Builds the text from the mode's label property, for example "Switch to " + label + " mode".
 */
private fun WorkspaceMode.contentDescription(): String = "Switch to ${label} mode"
