package com.cysarel.app.features.workspace.recipe

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.cysarel.app.core.designsystem.calbankRoundedFontFamily
import com.cysarel.app.core.designsystem.CalbankIcons
import com.cysarel.app.core.designsystem.CalbankTypeScale

// Empty-state view shown while the recipe has no ingredients yet.
@Composable
private fun RecipeEmptyIngredientList(modifier: Modifier) {
    // Vertical centering only takes effect when the caller's modifier gives the Column more height
    // than its content.
    Column(
        modifier = modifier.padding(horizontal = RecipeWorkspaceDimensions.horizontalInset),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The icon is decorative, so contentDescription is null and screen readers skip it; the
        // text below carries the meaning.
        Icon(
            imageVector = CalbankIcons.AutoMirrored.Filled.ListAlt,
            contentDescription = null,
            modifier = Modifier.size(34.dp),
            tint = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        // The explicit weight and font family override those set by the headline style.
        Text(
            text = "Snap ingredient photos\nto start your recipe",
            modifier = Modifier.padding(top = 10.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontWeight = FontWeight.SemiBold,
            fontFamily = calbankRoundedFontFamily,
            textAlign = TextAlign.Center,
            style = CalbankTypeScale.headline.style,
        )
    }
}
