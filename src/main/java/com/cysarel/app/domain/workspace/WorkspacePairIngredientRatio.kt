/*
 * Names an ingredient together with its share, given as a ratio.
 */
package com.cysarel.app.domain.workspace

data class WorkspacePairIngredientRatio(
    val name: String,
    val ratio: Double,
)
