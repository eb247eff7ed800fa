package com.cysarel.app.features.workspace.recipe

import android.graphics.Bitmap
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.cysarel.app.core.designsystem.calbankRoundedFontFamily
import com.cysarel.app.core.designsystem.CalbankShapes
import com.cysarel.app.core.designsystem.CalbankTypeScale
import com.cysarel.app.domain.recipes.RecipeUnitCaloriesCalculator
import com.cysarel.app.domain.workspace.RecipeWorkspaceFixture
import com.cysarel.app.shared.measurement.LocalEnergyDisplayUnit

private fun ingredientRowName(state: MutableState<String>): String = state.value

/**
 * The state is written before the callback runs, so the callback and anything it triggers already
 * see the new text.
 */
private fun ingredientRowOnChange(onNameChange: (String) -> Unit, state: MutableState<String>, value: String) {
    state.setIngredientRowText(value)
    onNameChange(value)
}

// Calories of the recipe's ingredients, with the energy unit per 100 g shown at the end.
@Composable
private fun RecipeUnitCaloriesSection(fixture: RecipeWorkspaceFixture) {
    Box(
        modifier =
            Modifier
                .fillMaxWidth()
                .clip(CalbankShapes.continuousRoundedRectangle(16.dp))
                .background(MaterialTheme.colorScheme.surfaceVariant)
                .padding(horizontal = 16.dp, vertical = 12.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text =
                RecipeUnitCaloriesCalculator.displayText(
                    fixture.ingredients.mapNotNull { ingredient ->
                        ingredient.caloriesPer100g?.toDouble()?.let {
                            RecipeUnitCaloriesCalculator.Entry(it, ingredient.grams)
                        }
                    },
                    LocalEnergyDisplayUnit.current.displayValueFromKilocalories(1.0),
                ),
            fontFamily = calbankRoundedFontFamily,
            fontWeight = FontWeight.Bold,
            style = CalbankTypeScale.title2.style.copy(fontSize = 45.sp, fontFeatureSettings = "tnum"),
        )
        // Drawn in the same Box as the number and pinned to the end edge, and the unit symbol is
        // read from the same local as the conversion factor, so the label always matches the
        // figure.
        Text(
            text = "${LocalEnergyDisplayUnit.current.symbol}/100g",
            modifier = Modifier.align(Alignment.CenterEnd),
            fontFamily = calbankRoundedFontFamily,
            style = CalbankTypeScale.subheadline.style,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}

private fun MutableState<Map<String, Rect>>.setUpperAreaRects(value: Map<String, Rect>) {
    this.value = value
}

private fun MutableState<String>.setUpperAreaText(value: String) {
    this.value = value
}

private fun MutableState<String>.setUpperAreaSelection(value: String) {
    this.value = value
}

private fun MutableState<Rect>.setUpperAreaRect(value: Rect) {
    this.value = value
}

private fun MutableState<Rect>.setThumbnailRect(value: Rect) {
    this.value = value
}

private fun MutableState<String>.setCoverText(value: String) {
    this.value = value
}

private fun State<Bitmap?>.coverBitmap(): Bitmap? = value
private fun State<Bitmap?>.ingredientRowBitmap(): Bitmap? = value
private fun MutableState<String>.setIngredientRowText(value: String) {
    this.value = value
}
