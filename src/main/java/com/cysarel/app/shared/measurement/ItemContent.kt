/*
 * Draws one row of a text wheel, fading and weighting it by how far its index sits from the shared
 * centeredIndex state. Reading that state inside the composable lets rows redraw as the center
 * moves.
 */
package com.cysarel.app.shared.measurement

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.cysarel.app.core.designsystem.CalbankTypeScale
import com.cysarel.app.core.designsystem.calbankRoundedFontFamily
import kotlin.math.abs

internal class ItemContent(
    private val items: List<String>,
    private val centeredIndex: State<Int>,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // Throws if index falls outside items, so callers must pass indexes of this same list.
        val value = items[index]
        // Rows fade out with their distance from the centered row.
        val distance = abs(index - centeredIndex.value)
        // Example: index 5 with centered index 3 gives distance 2 and alpha 0.32; every distance
        // of 3 or more shares 0.18.
        val alpha =
            when (distance) {
                0 -> 1f
                1 -> 0.62f
                2 -> 0.32f
                else -> 0.18f
            }
        Box(
            modifier = Modifier.fillMaxWidth().height(MeasurementWheelRowHeight).padding(horizontal = 8.dp),
            contentAlignment = Alignment.Center,
        ) {
            // The tnum feature asks for tabular digits, so numbers keep equal widths and do not
            // shift sideways as rows scroll.
            Text(
                text = value,
                color = MaterialTheme.colorScheme.onSurface.copy(alpha = alpha),
                fontWeight = if (distance == 0) FontWeight.Bold else FontWeight.Medium,
                fontFamily = calbankRoundedFontFamily,
                textAlign = TextAlign.Center,
                style = CalbankTypeScale.title2.style.copy(fontFeatureSettings = "tnum"),
            )
        }
    }
}
