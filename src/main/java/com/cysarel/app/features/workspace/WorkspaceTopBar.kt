/*
 * Renders the workspace's centered top app bar, whose title comes from the selected mode and scale
 * status and whose action icons depend on the mode. The recipe controls read flags from the recipe
 * presentation's toolbar state. Every button only forwards its tap to a lambda in the actions
 * bundle, so any state change happens in the caller. The debug icon is added after the mode icons
 * when it is enabled.
 */
package com.cysarel.app.features.workspace

import androidx.compose.foundation.layout.size
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.cysarel.app.core.designsystem.CalbankIcons
import com.cysarel.app.domain.scale.WorkspaceScaleStatus
import com.cysarel.app.domain.workspace.WorkspaceMode
import com.cysarel.app.features.workspace.recipe.RecipeWorkspacePresentation

@Composable
fun WorkspaceTopBar(
    selectedMode: WorkspaceMode,
    scaleStatus: WorkspaceScaleStatus,
    recipePresentation: RecipeWorkspacePresentation,
    showDebugButton: Boolean,
    actions: WorkspaceTopBarActions,
) {
    // Both container colors are transparent, so the bar looks the same whether or not content has
    // scrolled beneath it.
    CenterAlignedTopAppBar(
        title = {
            WorkspaceToolbarTitle(
                presentation = workspaceToolbarTitlePresentation(selectedMode, scaleStatus),
                onClick = actions.onRetryScaleConnection,
            )
        },
        actions = {
            when (selectedMode) {
                WorkspaceMode.Calorie ->
                    IconButton(onClick = actions.onPickMealPhotos) {
                        Icon(
                            imageVector = CalbankIcons.Default.add,
                            contentDescription = "Scan last two meal photos",
                        )
                    }
                WorkspaceMode.Recipe -> {
                    // One button serves as the edit control, and its icon and label flip: when
                    // editControlIsCommit is true it shows editOff and finishes editing, otherwise
                    // it shows edit, and both states call the same toggle lambda.
                    if (recipePresentation.toolbar.showsEditControl) {
                        IconButton(onClick = actions.onToggleRecipeEditing) {
                            Icon(
                                imageVector =
                                    if (recipePresentation.toolbar.editControlIsCommit) {
                                        CalbankIcons.Default.editOff
                                    } else {
                                        CalbankIcons.Default.edit
                                    },
                                contentDescription =
                                    if (recipePresentation.toolbar.editControlIsCommit) {
                                        "Finish editing recipe ingredients"
                                    } else {
                                        "Edit recipe ingredients"
                                    },
                                modifier = Modifier.size(24.dp),
                            )
                        }
                    }
                    // The toolbar flag controls whether submit is shown, but canSubmit controls
                    // whether it is enabled; while isSubmitting is true, a small spinner replaces
                    // the check icon inside the same button, so the button keeps its place.
                    if (recipePresentation.toolbar.showsSubmitControl) {
                        IconButton(
                            onClick = actions.onSubmitRecipe,
                            enabled = recipePresentation.canSubmit,
                        ) {
                            if (recipePresentation.isSubmitting) {
                                CircularProgressIndicator(
                                    modifier = Modifier.size(20.dp),
                                    strokeWidth = 2.dp,
                                )
                            } else {
                                Icon(
                                    imageVector = CalbankIcons.Default.check,
                                    contentDescription = "Submit recipe",
                                    modifier = Modifier.size(24.dp),
                                )
                            }
                        }
                    }
                }
                // Scale mode adds no mode actions, so only the debug icon can appear.
                WorkspaceMode.Scale -> Unit
            }
            if (showDebugButton) {
                // The debug icon comes last, after any mode icons, whenever showDebugButton is
                // true.
                IconButton(onClick = actions.onShowDebug) {
                    Icon(
                        imageVector = CalbankIcons.Default.info,
                        contentDescription = "View device logs",
                    )
                }
            }
        },
        colors =
            TopAppBarDefaults.topAppBarColors(
                containerColor = Color.Transparent,
                scrolledContainerColor = Color.Transparent,
            ),
    )
}
