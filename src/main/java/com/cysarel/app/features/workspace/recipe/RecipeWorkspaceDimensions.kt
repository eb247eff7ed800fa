/*
 * Fixed dp sizes for the recipe workspace layout: horizontal inset, cover height limit and
 * corners, row thumbnails, and placeholder spacing.
 */
package com.cysarel.app.features.workspace.recipe

import androidx.compose.ui.unit.dp

internal object RecipeWorkspaceDimensions {
    val horizontalInset = 20.dp
    val coverMaxHeight = 280.dp
    val coverCornerRadius = 16.dp
    val rowThumbnailSize = 56.dp
    val coverPlaceholderPadding = 16.dp
    val coverPlaceholderIconSize = 38.dp
}
