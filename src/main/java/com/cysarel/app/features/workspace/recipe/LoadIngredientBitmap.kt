/*
 * Loads an ingredient's image for a produce-state scope, asking the loader for a 128 by 128 pixel
 * target.
 */
package com.cysarel.app.features.workspace.recipe

import android.graphics.Bitmap
import androidx.compose.runtime.ProduceStateScope
import com.cysarel.app.domain.workspace.RecipeWorkspaceIngredient
import com.cysarel.app.features.workspace.WorkspaceImageLoader

internal suspend fun loadIngredientBitmap(
    scope: ProduceStateScope<Bitmap?>,
    ingredient: RecipeWorkspaceIngredient,
    imageLoader: WorkspaceImageLoader,
) {
    val bitmap = ingredient.imagePath?.let { imageLoader.load(it, targetWidthPx = 128, targetHeightPx = 128) }
    // A missing image path publishes null, replacing any earlier bitmap.
    scope.value = bitmap
}
