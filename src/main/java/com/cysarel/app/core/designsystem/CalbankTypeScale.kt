/*
 * Defines thirteen text roles as fixed size, line-height and weight triples, each tagged with the
 * Material token names it stands for, and gathers them into one list. CalbankTypography reads each
 * role's style through its own hand-written slot mapping rather than through these tags, so the
 * tags and that mapping must be edited together.
 */
package com.cysarel.app.core.designsystem

import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

/**
 * Semantic type roles, each mapped to the Material typography tokens it fills.
 */
public object CalbankTypeScale {
    /**
     * Sizes are in sp, so they scale with the user's font setting; Body, for example, draws 17sp
     * text on a 22sp line.
     */
    public val largeTitle: CalbankTypographyRole = role("Large Title", 34.sp, 41.sp, FontWeight.Normal, "displayLarge")
    public val title1: CalbankTypographyRole = role("Title 1", 28.sp, 34.sp, FontWeight.Normal, "displayMedium", "headlineLarge")
    public val title2: CalbankTypographyRole = role("Title 2", 22.sp, 28.sp, FontWeight.Normal, "displaySmall", "headlineMedium", "titleLarge")
    public val title3: CalbankTypographyRole = role("Title 3", 20.sp, 25.sp, FontWeight.Normal, "headlineSmall")
    public val headline: CalbankTypographyRole = role("Headline", 17.sp, 22.sp, FontWeight.SemiBold, "titleMedium")
    public val body: CalbankTypographyRole = role("Body", 17.sp, 22.sp, FontWeight.Normal, "bodyLarge")
    public val callout: CalbankTypographyRole = role("Callout", 16.sp, 21.sp, FontWeight.Normal, "bodyMedium")
    public val subheadline: CalbankTypographyRole = role("Subheadline", 15.sp, 20.sp, FontWeight.Normal, "titleSmall")
    public val footnote: CalbankTypographyRole = role("Footnote", 13.sp, 18.sp, FontWeight.Normal, "bodySmall")
    public val caption1: CalbankTypographyRole = role("Caption 1", 12.sp, 16.sp, FontWeight.Normal, "labelMedium")
    public val caption2: CalbankTypographyRole = role("Caption 2", 11.sp, 13.sp, FontWeight.Normal, "labelSmall")
    public val button: CalbankTypographyRole = role("Button", 17.sp, 22.sp, FontWeight.SemiBold, "labelLarge")
    /**
     * Numeric has no Material token, so CalbankTypography never uses it and callers must take its
     * style directly; it shares Body's size and differs only in its Medium weight.
     */
    public val numeric: CalbankTypographyRole = role("Numeric", 17.sp, 22.sp, FontWeight.Medium)

    /**
     * Object properties initialise top to bottom, so this list must stay below the roles it names
     * or it would hold nulls.
     */
    public val semanticRoles: List<CalbankTypographyRole> = listOf(
        largeTitle, title1, title2, title3, headline, body, callout, subheadline,
        footnote, caption1, caption2, button, numeric
    )

    /**
     * Never passes letterSpacing, so every role built here keeps the 0.sp default.
     */
    private fun role(
        name: String,
        fontSize: TextUnit,
        lineHeight: TextUnit,
        fontWeight: FontWeight,
        vararg materialTokens: String
    ): CalbankTypographyRole = CalbankTypographyRole(
        name = name,
        materialTokens = materialTokens.toList(),
        fontSize = fontSize,
        lineHeight = lineHeight,
        fontWeight = fontWeight
    )
}
