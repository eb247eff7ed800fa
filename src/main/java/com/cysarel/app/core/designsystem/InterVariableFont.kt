/*
 * Describes one weight of the bundled Inter variable font. It is loaded synchronously by
 * InterVariableTypefaceLoader, with the weight passed as a variation setting.
 */
package com.cysarel.app.core.designsystem

import androidx.compose.ui.text.font.AndroidFont
import androidx.compose.ui.text.font.FontLoadingStrategy
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontVariation
import androidx.compose.ui.text.font.FontWeight

internal class InterVariableFont(
    override val weight: FontWeight,
) : AndroidFont(
    FontLoadingStrategy.Blocking,
    InterVariableTypefaceLoader,
    FontVariation.Settings(FontVariation.weight(weight.weight)),
) {
    override val style: FontStyle = FontStyle.Normal

    /**
     * Equality and the hash depend only on weight, so instances with equal weights count as the
     * same font.
     */
    override fun equals(other: Any?): Boolean = this === other || other is InterVariableFont && weight == other.weight

    override fun hashCode(): Int = weight.hashCode()

    override fun toString(): String = "InterVariableFont(weight=$weight)"
}
