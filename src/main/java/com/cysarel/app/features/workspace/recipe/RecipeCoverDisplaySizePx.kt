/*
 * Pairs a width and a height, both pixel floats, as one value.
 */
package com.cysarel.app.features.workspace.recipe

data class RecipeCoverDisplaySizePx(val widthPx: Float, val heightPx: Float)
