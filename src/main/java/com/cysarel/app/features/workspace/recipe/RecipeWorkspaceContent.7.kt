package com.cysarel.app.features.workspace.recipe

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import com.cysarel.app.core.designsystem.CalbankShapes
import com.cysarel.app.core.designsystem.CalbankSymbol
import com.cysarel.app.core.designsystem.CalbankTypeScale
import com.cysarel.app.core.designsystem.Icon
import com.cysarel.app.data.files.RecipeCoverBitmapLoader
import com.cysarel.app.domain.workspace.RecipeWorkspaceFixture

// Renders the recipe cover area: the cover image or placeholder, and the title
// that switches between display and inline editing.
@Composable
private fun RecipeCoverSection(
    fixture: RecipeWorkspaceFixture,
    onChooseCover: () -> Unit,
    onTitleChanged: (String) -> Unit,
) {
    // Both values are remembered without keys. The draft starts from the fixture and afterwards
    // changes only through typing or the sync effect.
    var titleEditing by remember { mutableStateOf(false) }
    var titleDraft by remember { mutableStateOf(recipeWorkspaceTitleDraft(fixture)) }
    val titleFocusRequester = remember { FocusRequester() }
    val focusManager = LocalFocusManager.current

    // Clears focus before leaving edit mode, while the text field still holds focus, so the
    // keyboard is dismissed along with the field.
    fun finishTitleEditing() {
        focusManager.clearFocus()
        titleEditing = false
    }

    // Keyed on titleEditing so focus is requested after the recomposition that adds the text
    // field. The effect runs after that composition commits, so the focusRequester modifier is
    // already attached when requestFocus is called.
    LaunchedEffect(titleEditing) {
        if (titleEditing) {
            titleFocusRequester.requestFocus()
        }
    }

    // Keep the draft in sync with the fixture unless the user is editing it.
    LaunchedEffect(fixture.manualVisibleTitle, fixture.generatedName) {
        // Fixture updates that arrive while the user is typing are not copied in, so they cannot
        // overwrite the draft mid-edit.
        if (!titleEditing) {
            titleDraft = recipeWorkspaceTitleDraft(fixture)
        }
    }

    val coverBitmapLoader = remember { RecipeCoverBitmapLoader() }
    val coverPath = fixture.coverImagePath
    // Restarts the load whenever the cover path changes. A null path yields a null bitmap, which
    // selects the placeholder branch.
    val coverBitmapState = produceState<android.graphics.Bitmap?>(
        initialValue = null,
        key1 = coverPath,
        key2 = coverBitmapLoader,
    ) {
        value = fixture.coverImagePath?.let {
            coverBitmapLoader.load(
                it,
                1_024,
                1_024,
            )
        }
    }
    // Stays null until the load finishes, so the placeholder is shown first and replaced once the
    // bitmap arrives.
    val coverBitmap = coverBitmapState.value

    val coverCornerShape = CalbankShapes.continuousRoundedRectangle(
        RecipeWorkspaceDimensions.coverCornerRadius,
    )

    val density = LocalDensity.current
    Column(
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        if (coverBitmap != null) {
            BoxWithConstraints(
                modifier = Modifier.fillMaxWidth(),
                contentAlignment = Alignment.Center,
            ) {
                // Width over height of the decoded bitmap, for example 1600 by 900 gives about
                // 1.78.
                val coverAspectRatio = coverBitmap.width.toFloat() / coverBitmap.height.toFloat()
                // The helper works in pixels, so the dp height limit is converted with the current
                // density. The result is converted back to dp for the size modifiers.
                val displaySize = recipeCoverDisplaySizePx(
                    maximumWidthPx = constraints.maxWidth.toFloat(),
                    maximumHeightPx = with(density) { RecipeWorkspaceDimensions.coverMaxHeight.toPx() },
                    aspectRatio = coverAspectRatio,
                )
                Surface(
                    shape = coverCornerShape,
                    color = MaterialTheme.colorScheme.surfaceVariant,
                    modifier = Modifier
                        .width(with(density) { displaySize.widthPx.toDp() })
                        .height(with(density) { displaySize.heightPx.toDp() })
                        .clickable(onClick = onChooseCover),
                ) {
                    // The Surface is already sized from the bitmap's own ratio, so Fit adds little
                    // or no letterboxing beyond pixel rounding.
                    Image(
                        bitmap = coverBitmap.asImageBitmap(),
                        contentDescription = "Recipe cover preview. Tap to replace.",
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Fit,
                    )
                }
            }
        } else {
            BoxWithConstraints(
                modifier = Modifier.fillMaxWidth(),
                contentAlignment = Alignment.Center,
            ) {
                // With no bitmap, a ratio of 1 sizes the placeholder as a square within the same
                // width and height limits as a real cover.
                val displaySize = recipeCoverDisplaySizePx(
                    maximumWidthPx = constraints.maxWidth.toFloat(),
                    maximumHeightPx = with(density) { RecipeWorkspaceDimensions.coverMaxHeight.toPx() },
                    aspectRatio = 1f,
                )
                Surface(
                    shape = coverCornerShape,
                    color = MaterialTheme.colorScheme.surfaceVariant,
                    modifier = Modifier
                        .width(with(density) { displaySize.widthPx.toDp() })
                        .height(with(density) { displaySize.heightPx.toDp() })
                        .clickable(onClick = onChooseCover),
                ) {
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(RecipeWorkspaceDimensions.coverPlaceholderPadding),
                        verticalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterVertically),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        Icon(
                            symbol = CalbankSymbol.image,
                            tint = MaterialTheme.colorScheme.onSurfaceVariant,
                            size = DpSize(
                                width = RecipeWorkspaceDimensions.coverPlaceholderIconSize,
                                height = RecipeWorkspaceDimensions.coverPlaceholderIconSize,
                            ),
                        )
                        Text(
                            text = "Choose Cover Image",
                            style = CalbankTypeScale.subheadline.style,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                    }
                }
            }
        }

        if (titleEditing) {
            // The local draft drives the field so keystrokes appear immediately. Each change is
            // also sent out through onTitleChanged, not only when editing finishes.
            OutlinedTextField(
                value = titleDraft,
                onValueChange = { newTitle ->
                    titleDraft = newTitle
                    onTitleChanged(newTitle)
                },
                singleLine = true,
                label = { Text(fixture.titlePlaceholder) },
                trailingIcon = {
                    IconButton(onClick = { finishTitleEditing() }) {
                        Icon(
                            symbol = CalbankSymbol.edit,
                            contentDescription = "Done editing recipe title",
                            tint = MaterialTheme.colorScheme.primary,
                            size = DpSize(width = 20.dp, height = 20.dp),
                        )
                    }
                },
                textStyle = CalbankTypeScale.headline.style.copy(textAlign = TextAlign.Center),
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                keyboardActions = KeyboardActions(
                    onDone = { finishTitleEditing() },
                ),
                modifier = Modifier
                    .fillMaxWidth()
                    .widthIn(max = 360.dp)
                    .focusRequester(titleFocusRequester),
            )
        } else {
            // Tapping the title sets titleEditing, which swaps in the text field and triggers the
            // focus effect above.
            Text(
                text = recipeWorkspaceDisplayTitle(fixture),
                color = MaterialTheme.colorScheme.onSurface,
                textAlign = TextAlign.Center,
                style = CalbankTypeScale.title2.style,
                fontWeight = FontWeight.Bold,
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(onClick = { titleEditing = true }),
            )
        }
    }
}
