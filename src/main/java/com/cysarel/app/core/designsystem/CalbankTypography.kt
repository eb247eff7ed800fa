/*
 * Fills all fifteen Material 3 typography slots from CalbankTypeScale, reusing one role for
 * several slots because the scale has fewer sizes than Material has slots.
 */
package com.cysarel.app.core.designsystem

import androidx.compose.material3.Typography

/**
 * Title 1 fills two slots and Title 2 fills three, so editing either role changes every component
 * bound to those slots.
 */
public val CalbankTypography: Typography = Typography(
    displayLarge = CalbankTypeScale.largeTitle.style,
    displayMedium = CalbankTypeScale.title1.style,
    displaySmall = CalbankTypeScale.title2.style,
    headlineLarge = CalbankTypeScale.title1.style,
    headlineMedium = CalbankTypeScale.title2.style,
    headlineSmall = CalbankTypeScale.title3.style,
    titleLarge = CalbankTypeScale.title2.style,
    titleMedium = CalbankTypeScale.headline.style,
    titleSmall = CalbankTypeScale.subheadline.style,
    bodyLarge = CalbankTypeScale.body.style,
    bodyMedium = CalbankTypeScale.callout.style,
    bodySmall = CalbankTypeScale.footnote.style,
    labelLarge = CalbankTypeScale.button.style,
    labelMedium = CalbankTypeScale.caption1.style,
    labelSmall = CalbankTypeScale.caption2.style
)
