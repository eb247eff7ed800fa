/*
 * Supplies fixed composable content for the recipe workspace as lambdas that are built once and
 * then passed wherever a slot expects them. The brand mark stacks an optional outlined copy of its
 * text under a filled copy, so the mark looks heavier without a bolder font. The other entries are
 * plain content: a prompt, an empty-list item, icons and short labels. Some read theme colors when
 * they are composed, so they follow the active color scheme.
 */
package com.cysarel.app.features.workspace.recipe

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.cysarel.app.core.designsystem.calbankBrandMarksFontFamily
import com.cysarel.app.core.designsystem.CalbankIcons
import com.cysarel.app.core.designsystem.CalbankTypeScale

/**
 * Each val is set up once when the object is first used, so every caller gets the same lambda
 * instance.
 */
internal object ComposableSingletonsRecipeWorkspaceContentKt {
    /**
     * The outer Box centers the mark in its slot, and the inner offset then nudges it by the
     * optical offset constants.
     */
    internal val calMark: @Composable () -> Unit = {
        Box(contentAlignment = Alignment.Center) {
            Box(
                modifier = Modifier.offset(RECIPE_CAL_OPTICAL_OFFSET_X, RECIPE_CAL_OPTICAL_OFFSET_Y),
                contentAlignment = Alignment.Center,
            ) {
                val recipeBrandTextStyle = CalbankTypeScale.headline.style
                // The stroke width is given in dp and converted to pixels with the current
                // density, so its thickness looks the same on every screen.
                val brandStrokePx = with(LocalDensity.current) { RECIPE_CAL_EXTRA_STROKE.toPx() }
                // A width of zero or less skips the outline, and only the filled text is drawn.
                if (brandStrokePx > 0.0f) {
                    // Outlined copy drawn beneath the filled text to thicken the mark; hidden from accessibility
                    Text(
                        text = "Cal",
                        modifier = Modifier.clearAndSetSemantics { },
                        fontWeight = FontWeight.Bold,
                        fontFamily = calbankBrandMarksFontFamily,
                        style = recipeBrandTextStyle.copy(drawStyle = Stroke(width = brandStrokePx)),
                    )
                }
                // Box draws later children on top, so this filled text covers the outline and
                // leaves only its outer edge showing. Both copies use the same font and style, so
                // their glyphs line up.
                Text(
                    text = "Cal",
                    fontWeight = FontWeight.Bold,
                    fontFamily = calbankBrandMarksFontFamily,
                    style = recipeBrandTextStyle,
                )
            }
        }
    }

    /**
     * The LazyItemScope receiver lets this be passed as the content of a lazy list item, where it
     * takes the full width at a fixed 220.dp height.
     */
    internal val emptyIngredientList: @Composable LazyItemScope.() -> Unit = {
        RecipeEmptyIngredientList(
            Modifier
                .fillMaxWidth()
                .height(220.dp),
        )
    }

    internal val addCoverPhotoPrompt: @Composable () -> Unit = {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // A null description makes the icon decorative, and the text below gives the prompt
            // its meaning.
            Icon(
                imageVector = CalbankIcons.Default.CameraAlt,
                contentDescription = null,
                modifier = Modifier.size(38.dp),
                tint = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            Text(
                text = "Add cover photo",
                modifier = Modifier.padding(top = 8.dp),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontWeight = FontWeight.SemiBold,
                style = CalbankTypeScale.headline.style,
            )
        }
    }

    /**
     * The description lets screen readers announce what this icon does.
     */
    internal val finishTitleEditingIcon: @Composable () -> Unit = {
        Icon(
            imageVector = CalbankIcons.Default.check,
            contentDescription = "Finish recipe title editing",
            modifier = Modifier.size(24.dp),
        )
    }

    /**
     * No style is set, so the text takes the surrounding default text style.
     */
    internal val ingredientLabel: @Composable () -> Unit = {
        Text(text = "Ingredient")
    }

    internal val gramsSuffix: @Composable () -> Unit = {
        Text(text = "g")
    }

    /**
     * The error tint marks deleting as a destructive action.
     */
    internal val deleteIngredientIcon: @Composable () -> Unit = {
        Icon(
            imageVector = CalbankIcons.Default.DeleteOutline,
            contentDescription = "Delete ingredient",
            modifier = Modifier.size(24.dp),
            tint = MaterialTheme.colorScheme.error,
        )
    }
}
