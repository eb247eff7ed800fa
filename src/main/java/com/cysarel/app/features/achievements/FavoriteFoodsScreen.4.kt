package com.cysarel.app.features.achievements

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.togetherWith
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.cysarel.app.app.runtime.CalbankAppRuntime
import com.cysarel.app.data.files.FoodImageBitmapLoader
import com.cysarel.app.domain.meals.FoodPortionServingOption
import com.cysarel.app.shared.ui.FloatingTopBarActionButton
import com.cysarel.app.shared.ui.segmented.FoodPortionPicker
import com.cysarel.app.shared.ui.segmented.foodPortionPickerConfiguration
import java.util.UUID
import kotlinx.coroutines.launch

// Sheet for adding a favorite food: square image with a floating add button, and a portion picker below.
@Composable
private fun FavoriteAddSheet(
    item: FavoriteDisplayItem,
    imageLoader: FoodImageBitmapLoader,
    runtime: CalbankAppRuntime,
    owner: UUID?,
    onDone: () -> Unit,
    onError: (String) -> Unit
) {
    val coroutineScope = rememberCoroutineScope()
    // Starts at the default portion; it changes only when the picker commits a selection.
    var selectedServingOption by remember { mutableStateOf(FoodPortionServingOption.defaultOption) }
    var isSaving by remember { mutableStateOf(false) }
    // Theme-based picker configuration, with tap selection turned on and mutedAlpha overridden.
    val pickerConfiguration = foodPortionPickerConfiguration(MaterialTheme.colorScheme)
        .copy(tapSelectionIsEnabled = true, mutedAlpha = 0.18f)

    fun submit() {
        // Without an owner, submit does nothing; the button is also disabled in that case.
        val id = owner ?: return
        // Blocks a second save while one is running, in addition to the button's enabled flag.
        if (isSaving) return
        coroutineScope.launch {
            isSaving = true
            // Any thrown error is reported through onError, falling back to a fixed message when
            // it has none.
            runCatching { runtime.database.addFavoriteMealCopy(item.meal, selectedServingOption, id) }
                .onSuccess { onDone() }
                .onFailure { error -> onError(error.message ?: "Could not save meal") }
            // Reset after both success and failure, so the button is enabled again; onDone has
            // already run by then.
            isSaving = false
        }
    }

    Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(0.dp)) {
        // aspectRatio(1f) makes the image area a square as wide as the sheet.
        Box(Modifier.fillMaxWidth().aspectRatio(1f), contentAlignment = Alignment.TopStart) {
            FavoriteSquareImage(item = item, imageLoader = imageLoader, modifier = Modifier.fillMaxSize())
            // statusBarsPadding keeps the button clear of the status bar when the image runs
            // beneath it.
            FloatingTopBarActionButton(
                modifier = Modifier.align(Alignment.TopEnd)
                    .statusBarsPadding()
                    .padding(top = 8.dp, end = 12.dp)
                    .size(46.dp),
                onClick = ::submit,
                enabled = owner != null && !isSaving,
                leadingContent = {
                    AnimatedContent(targetState = isSaving, transitionSpec = {
                        fadeIn(tween(180)) + scaleIn(tween(220), initialScale = 0.72f) togetherWith fadeOut(tween(120)) + scaleOut(tween(120), targetScale = 0.72f)
                    }, label = "favorite add action icon replacement") {
                        // The add icon becomes a filled star while saving is in progress.
                        Icon(if (it) XFavoriteStarFilled else Icons.Default.Add, "Favorite")
                    }
                }
            )
        }

        Surface(Modifier.fillMaxWidth(), color = MaterialTheme.colorScheme.background) {
            FoodPortionPicker(
                selectedID = selectedServingOption.id,
                completeWidth = 70.dp,
                containerCornerRadius = 20.dp,
                configuration = pickerConfiguration,
                onSelectionCommitted = { selectedServingOption = it },
                modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp)
            )
        }
    }
}
