/*
 * Holds one text role's metrics and derives a Compose TextStyle from them using the shared body
 * font family.
 */
package com.cysarel.app.core.designsystem

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

public data class CalbankTypographyRole(
    public val name: String,
    public val materialTokens: List<String>,
    public val fontSize: TextUnit,
    public val lineHeight: TextUnit,
    public val fontWeight: FontWeight,
    public val letterSpacing: TextUnit = 0.sp
) {
    /**
     * Computed at construction, so copy() with new metrics yields a fresh style, but style takes
     * no part in equals or hashCode.
     */
    public val style: TextStyle = TextStyle(
        fontSize = fontSize, fontWeight = fontWeight, fontFamily = calbankBodyFontFamily,
        letterSpacing = letterSpacing, lineHeight = lineHeight
    )
}
