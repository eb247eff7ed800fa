/*
 * Shows a modal bottom sheet titled "Recipe cover" with a row of equally wide icon buttons, one
 * per action from recipeCoverSourceActions(hasCover). Each button turns its action into an icon,
 * colour and label, and a click passes that action to onAction. Nothing here closes the sheet
 * after a click: it leaves only through onDismiss, so the caller controls whether it stays shown.
 */
package com.cysarel.app.features.workspace.recipe

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import com.cysarel.app.core.designsystem.CalbankIcons
import com.cysarel.app.core.designsystem.CalbankShapes
import com.cysarel.app.core.designsystem.CalbankTypeScale

/**
 * hasCover is used only to pick which actions appear.
 */
@Composable
fun RecipeCoverSourceSheet(
    hasCover: Boolean,
    onDismiss: () -> Unit,
    onAction: (RecipeCoverSourceAction) -> Unit,
) {
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        shape = CalbankShapes.continuousModalSheet,
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 24.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(text = "Recipe cover", style = CalbankTypeScale.headline.style)
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 12.dp, bottom = 16.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top,
            ) {
                // The buttons and their order come from recipeCoverSourceActions. Each button has
                // weight 1f, so the row splits its width evenly: three actions get one third each.
                recipeCoverSourceActions(hasCover).forEach { action ->
                    RecipeCoverSourceActionButton(action = action, onClick = { onAction(action) })
                }
            }
        }
    }
}

/**
 * The RowScope receiver is what makes Modifier.weight available, so this button can only be placed
 * inside a Row.
 */
@Composable
private fun RowScope.RecipeCoverSourceActionButton(
    action: RecipeCoverSourceAction,
    onClick: () -> Unit,
) {
    val icon: ImageVector
    val color: Color
    val label: String
    // Each branch must assign all three vals, or they are not definitely assigned and the code
    // will not compile. A new action therefore needs its own branch here.
    when (action) {
        RecipeCoverSourceAction.Camera -> {
            icon = CalbankIcons.Default.CameraAlt
            color = MaterialTheme.colorScheme.onSurface
            label = "Camera"
        }
        RecipeCoverSourceAction.Gallery -> {
            icon = CalbankIcons.Default.PhotoLibrary
            color = MaterialTheme.colorScheme.onSurface
            label = "Gallery"
        }
        RecipeCoverSourceAction.Delete -> {
            icon = CalbankIcons.Default.DeleteOutline
            // Delete is the only action drawn in the theme's error colour. The other actions use
            // onSurface.
            color = MaterialTheme.colorScheme.error
            label = "Delete"
        }
    }
    // contentColor is passed down as the content colour, so the Icon and Text below take this
    // colour without setting it themselves.
    val buttonColors = ButtonDefaults.textButtonColors(contentColor = color)
    TextButton(
        onClick = onClick,
        modifier = Modifier
            .weight(1f)
            .height(84.dp),
        colors = buttonColors,
    ) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center,
        ) {
            Icon(
                imageVector = icon,
                contentDescription = label,
                modifier = Modifier.size(28.dp),
            )
            Text(
                text = label,
                modifier = Modifier.padding(top = 6.dp),
                style = CalbankTypeScale.button.style,
            )
        }
    }
}
