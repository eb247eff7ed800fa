package com.cysarel.app.features.workspace.recipe

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.dp
import com.cysarel.app.core.designsystem.CalbankIcons
import com.cysarel.app.domain.workspace.RecipeWorkspaceFixture
import com.cysarel.app.features.workspace.WorkspaceBottomControlDimensions
import com.cysarel.app.features.workspace.WorkspaceImageLoader
import com.kyant.shapes.RoundedRectangle

/**
 * The cover card always comes first, whether or not the recipe has ingredients.
 */
@Composable
private fun RecipeIngredientListContent(
    modifier: Modifier,
    loader: WorkspaceImageLoader,
    fixture: RecipeWorkspaceFixture,
    isEditing: Boolean,
    onChooseCover: () -> Unit,
    onTitleChanged: (String) -> Unit,
    onIngredientNameChanged: (String, String) -> Unit,
    onIngredientGramsChanged: (String, String) -> Unit,
    onDeleteIngredient: (String) -> Unit) {
    LazyColumn(
        modifier.fillMaxSize(),
        contentPadding = PaddingValues(
            start = RecipeWorkspaceDimensions.horizontalInset,
            top = 12.dp,
            end = RecipeWorkspaceDimensions.horizontalInset,
            bottom = WorkspaceBottomControlDimensions.gridBottomPadding
        ),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {

        // SECTION 1: Cover card (title + CTA)
        item {
            RecipeCoverSection(fixture, onChooseCover, onTitleChanged)
        }

        // With no ingredients the units and calories card is dropped as well, leaving only the
        // cover card and the empty state.
        if (fixture.ingredients.isEmpty()) {
            // SECTION 4: Empty state
            item {
                RecipeIngredientListContentEmptyState()
            }
        } else {
            // SECTION 2: Ingredient list container
            item {
                // The whole ingredient list is one lazy item, so every row composes together
                // rather than per row; `this` passes the LazyItemScope on to the callee.
                RecipeIngredientListContentIngredientItem(
                    loader,
                    fixture,
                    isEditing,
                    onIngredientNameChanged,
                    onIngredientGramsChanged,
                    onDeleteIngredient,
                    this
                )
            }

            // SECTION 3: Units + Total calories card
            item {
                RecipeUnitCaloriesSection(fixture)
            }
        }
    }
}

// Shows the captured photo clipped to the thumbnail shape, or a camera icon while none is available.
@Composable
private fun RecipeCapturePhotoThumbnailContent(
    shape: RoundedRectangle,
    thumbnailBitmap: MutableState<Bitmap?>,
) {
    // Reading the value here subscribes this composable, so assigning a new bitmap recomposes it.
    val bitmap = thumbnailBitmap.value
    if (bitmap != null) {
        // Crop fills the clipped shape with no letterboxing and trims overflow.
        Image(
            bitmap = bitmap.asImageBitmap(),
            contentDescription = "Recipe ingredient photo",
            modifier = Modifier.fillMaxSize().clip(shape),
            contentScale = ContentScale.Crop,
        )
    } else {
        Box(contentAlignment = Alignment.Center) {
            Icon(
                imageVector = CalbankIcons.Default.CameraAlt,
                contentDescription = null,
                tint = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }
}

// Records the thumbnail bounds in root coordinates and reports them, unless the thumbnail is hidden.
private fun Modifier.thumbnailBoundsOverlay(
    isHidden: Boolean,
    thumbnailRect: MutableState<Rect>,
    onBoundsChanged: (Rect) -> Unit,
): Modifier = this.onGloballyPositioned { coordinates ->
    if (!isHidden) {
        // Bounds are in root coordinates so they can be matched against other root-space
        // positions. While hidden, thumbnailRect keeps its last recorded value.
        val rect = coordinates.boundsInRoot()
        // The state is written before the callback, so code reading thumbnailRect inside
        // onBoundsChanged sees the new rect.
        thumbnailRect.value = rect
        onBoundsChanged(rect)
    }
}
