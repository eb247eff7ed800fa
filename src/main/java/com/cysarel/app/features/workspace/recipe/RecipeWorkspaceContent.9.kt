package com.cysarel.app.features.workspace.recipe

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.cysarel.app.core.designsystem.CalbankIcons
import com.cysarel.app.core.designsystem.calbankRoundedFontFamily
import com.cysarel.app.core.designsystem.CalbankShapes
import com.cysarel.app.core.designsystem.CalbankTypeScale
import com.cysarel.app.domain.recipes.formatRecipeNumber
import com.cysarel.app.domain.workspace.RecipeWorkspaceIngredient
import com.cysarel.app.domain.workspace.RecipeWorkspaceIngredientState
import com.cysarel.app.features.workspace.WorkspaceImageLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Draws a single ingredient row with its thumbnail, name or grams fields, and delete button.
 */
@Composable
private fun RecipeIngredientRow(
    loader: WorkspaceImageLoader,
    ingredient: RecipeWorkspaceIngredient,
    isEditing: Boolean,
    onNameChanged: (String) -> Unit,
    onGramsChanged: (String) -> Unit,
    onDelete: () -> Unit,
) {
    // The name draft is local so typing isn't overwritten by upstream recomposition. Keying on id
    // and isEditing reseeds it from the ingredient when the row is rebound or editing toggles.
    var nameState by remember(ingredient.id, isEditing) { mutableStateOf(recipeWorkspaceIngredientTitleDraft(ingredient)) }
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // Image thumbnail
        Surface(
            modifier = Modifier.size(RecipeWorkspaceDimensions.rowThumbnailSize),
            shape = CalbankShapes.continuousRoundedRectangle(12.dp),
            color = MaterialTheme.colorScheme.surface
        ) {
            val version = ingredient.imagePath?.let { loader.version(it) }
            // Same 128x128 size as the load below, so both calls ask for the same bitmap.
            val present = ingredient.imagePath?.let { loader.peek(it, 128, 128) }
            // Seeded with the peeked bitmap so a ready image shows on the first frame. The keys
            // restart the loader when the path changes or the loader's version for that path
            // changes, even if the path text is the same.
            val ingredientBitmap by produceState<Bitmap?>(present, loader, ingredient.imagePath, version) {
                // With no path the state stays at its initial value, which is null here.
                val path = ingredient.imagePath ?: return@produceState
                // Peek again inside the coroutine because a bitmap may have become available after
                // composition read it.
                var loaded = value ?: loader.peek(path, 128, 128)
                if (loaded == null) {
                    // Decoding runs on the IO dispatcher to keep it off the main thread.
                    val loadedSafe = withContext(Dispatchers.IO) {
                        loader.load(path, 128, 128)
                    }
                    // A failed load keeps the current value, so the placeholder icon stays.
                    if (loadedSafe != null) {
                        loaded = loadedSafe
                    }
                }
                value = loaded
            }
            if (ingredientBitmap != null) {
                Image(
                    bitmap = ingredientBitmap!!.asImageBitmap(),
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop
                )
            } else {
                Box(contentAlignment = Alignment.Center) {
                    // Only a failed recognition shows the error icon; every other state shows the
                    // camera.
                    val icon = when (ingredient.state) {
                        RecipeWorkspaceIngredientState.FailedRecognition -> CalbankIcons.Default.ErrorOutline
                        else -> CalbankIcons.Default.CameraAlt
                    }
                    Icon(
                        imageVector = icon,
                        contentDescription = null,
                        tint = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                }
            }
        }

        if (isEditing) {
            OutlinedTextField(
                value = nameState,
                onValueChange = {
                    nameState = it
                    onNameChanged(it)
                },
                modifier = Modifier.weight(1f).padding(start = 12.dp),
                label = { Text("Name") }
            )
            // Unlike the name, grams is bound straight to the ingredient's text with no local
            // draft.
            OutlinedTextField(
                value = ingredient.gramsText,
                onValueChange = onGramsChanged,
                modifier = Modifier.width(84.dp).padding(start = 8.dp),
                textStyle = CalbankTypeScale.body.style.copy(
                    fontFamily = calbankRoundedFontFamily,
                    fontWeight = FontWeight.SemiBold,
                    fontFeatureSettings = "tnum"
                ),
                label = { Text("Grams") },
                singleLine = true
            )
        } else {
            // A blank name shows the analyzing placeholder.
            Text(
                text = ingredient.displayName.ifBlank { "Analyzing ingredient..." },
                style = CalbankTypeScale.headline.style,
                modifier = Modifier.weight(1f).padding(start = 12.dp)
            )
            Text(
                text = "${formatRecipeNumber(ingredient.grams)} g",
                style = CalbankTypeScale.title3.style.copy(
                    fontFamily = calbankRoundedFontFamily,
                    fontWeight = FontWeight.SemiBold,
                    fontFeatureSettings = "tnum"
                ),
                modifier = Modifier.padding(start = 8.dp)
            )
        }

        IconButton(onClick = onDelete, modifier = Modifier.padding(start = 2.dp)) {
            Icon(
                imageVector = CalbankIcons.Default.delete,
                contentDescription = "Delete"
            )
        }
    }
}
