/*
 * Shows the scale's current weight as a whole-gram number followed by a smaller "g" unit inside a
 * rounded pill. The weight comes from the status's presentation and is rounded to an integer
 * string. Both texts are then handed to WorkspaceScaleReadoutMeasurePolicy, which aligns them on a
 * shared baseline and centres them.
 */
package com.cysarel.app.features.workspace

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.cysarel.app.core.designsystem.CalbankShapes
import com.cysarel.app.core.designsystem.CalbankTypeScale
import com.cysarel.app.core.designsystem.calbankRoundedFontFamily
import com.cysarel.app.domain.scale.WorkspaceScaleStatus
import java.util.Locale

/**
 * Rounds to no decimals using the default locale, so 12.5 gives "13" and 12.4 gives "12". No
 * grouping separator is added, so 1234.0 gives "1234".
 */
internal fun formatWorkspaceScaleReadoutGrams(value: Double): String =
    String.format(Locale.getDefault(), "%.0f", value)

@Composable
public fun WorkspaceScaleReadout(status: WorkspaceScaleStatus) {
    val displayWeightGrams = status.toWorkspaceScalePresentation().displayWeightGrams

    Surface(
        modifier =
            Modifier
                .height(WorkspaceBottomControlDimensions.compactSize)
                .widthIn(min = 82.dp)
                .animateContentSize(),
        shape = CalbankShapes.continuousRoundedRectangle(24.dp),
        color = MaterialTheme.colorScheme.surfaceVariant,
    ) {
        Layout(
            modifier = Modifier.padding(horizontal = 14.dp),
            measurePolicy = remember { WorkspaceScaleReadoutMeasurePolicy },
            content = {
                Text(
                    text = formatWorkspaceScaleReadoutGrams(displayWeightGrams),
                    style =
                        CalbankTypeScale.title2.style
                            .copy(fontFeatureSettings = "tnum"),
                    fontWeight = FontWeight.Bold,
                    fontFamily = calbankRoundedFontFamily,
                )
                Text(
                    text = "g",
                    modifier = Modifier.padding(start = 4.dp),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = CalbankTypeScale.caption1.style,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = calbankRoundedFontFamily,
                )
            },
        )
    }
}
